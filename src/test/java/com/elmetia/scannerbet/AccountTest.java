/*
 * Drives the account screens end to end under Robolectric, clicking real views and following each
 * started activity with next. TestSupport.waitFor polls until network answers land. Sign-in,
 * Google sign-in, forgotten password, profile editing, password change, logout and the
 * expired-token path are checked through SaveSharedPreferences and toasts. Two tests call
 * SaveSharedPreferences and DateUtility directly to pin the session and date rules the screens
 * rely on.
 */
package com.elmetia.scannerbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.elmetia.scannerbet.login.ForgottenPasswordActivity;
import com.elmetia.scannerbet.utils.DateUtility;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.hbb20.CountryCodePicker;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, forgotten password, profile, and the session and date rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Built on the same application the activities run in, so it reads what they save.
     */
    private SaveSharedPreferences prefs;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        prefs = new SaveSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes the intent the activity started, fails unless it targets type, and builds that
     * activity from the same intent so its extras arrive. getNextStartedActivity removes the
     * intent it returns, so the next call sees the following start.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signInSavesSessionAndHeaderShowsName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_sign_in).performClick();
        LoginActivity login = next(main, LoginActivity.class);

        type(login, R.id.edit_text_user, "bob");
        type(login, R.id.edit_text_password, "wrong");
        login.findViewById(R.id.button_login).performClick();
        // The refusal arrives after a network round trip, so the test polls for the toast before
        // reading it.
        TestSupport.waitFor("login error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isLogIn());
        // A signed-out session keeps the token as the text "null", not a Java null.
        assertEquals("null", prefs.getToken());

        type(login, R.id.edit_text_user, "ana@example.com");
        type(login, R.id.edit_text_password, "secret1");
        login.findViewById(R.id.button_login).performClick();
        // Signing in by e-mail fills user name, language, token and subscription type from the
        // server's answer.
        TestSupport.waitFor("session", prefs::isLogIn);
        assertEquals("tok-ana", prefs.getToken());
        assertEquals("Ana Ruiz", prefs.getUser());
        assertEquals("en", prefs.getLanguage());
        assertEquals("premium_tips", prefs.getSubType());
        MainActivity signedIn = next(login, MainActivity.class);
        // LoginActivity finishes itself once MainActivity is started.
        assertTrue(login.isFinishing());
        Button user = signedIn.findViewById(R.id.buttonUser);
        assertEquals(View.VISIBLE, user.getVisibility());
        assertEquals("Ana Ruiz", user.getText().toString());
        // The header swaps the sign-in button for a button showing the user's name.
        assertEquals(View.GONE, signedIn.findViewById(R.id.button_sign_in).getVisibility());
    }

    @Test
    public void googleSignInRegistersSocialUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_google_sign_in).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        // receiveResult delivers the result to onActivityResult with the request code that
        // startActivityForResult used, so it reaches the Google branch.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_EMAIL, "carla@example.com")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-id-token"));
        TestSupport.waitFor("session", prefs::isLogIn);
        // Token and user name here both come from the account's e-mail, and the new social user
        // gets the free subscription.
        assertEquals("tok-carla@example.com", prefs.getToken());
        assertEquals("carla@example.com", prefs.getUser());
        assertEquals("free", prefs.getSubType());
        assertEquals("carla@example.com",
                ((Button) next(login, MainActivity.class).findViewById(R.id.buttonUser)).getText().toString());
    }

    @Test
    public void forgottenPasswordOpensSignInAndShowsUnknownKeyError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_forgotten_password).performClick();
        ForgottenPasswordActivity forgotten = next(login, ForgottenPasswordActivity.class);

        // The key is typed with spaces around it and still causes no toast; only the unknown key
        // fails below.
        type(forgotten, R.id.editTextForgotPassword, " ana ");
        forgotten.findViewById(R.id.buttonRestoreForgotPassword).performClick();
        // Each click goes back to sign-in at once, before the server answers, so a failure can
        // only appear later as a toast.
        next(forgotten, LoginActivity.class);
        type(forgotten, R.id.editTextForgotPassword, "nobody");
        forgotten.findViewById(R.id.buttonRestoreForgotPassword).performClick();
        next(forgotten, LoginActivity.class);
        TestSupport.waitFor("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // Only the unknown key fails: the server answers 404, shown as Volley's error.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("com.android.volley.ClientError", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileLoadsSavesChangesPasswordAndLogsOut() {
        // Starting signed in makes MainActivity show the user button, which opens the profile.
        prefs.saveLogin("Ana Ruiz", "en", "tok-ana", "premium_tips");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonUser).performClick();
        EditUserActivity edit = next(main, EditUserActivity.class);
        // The profile is fetched after the screen opens, and a non-empty name marks its arrival.
        TestSupport.waitFor("profile", () -> !text(edit, R.id.editTextTextPersonName).isEmpty());
        assertEquals("Ruiz", text(edit, R.id.editTextTextPersonSurName));
        assertEquals("ana@example.com", text(edit, R.id.editTextEmailAddress));
        assertEquals("600111222", text(edit, R.id.editTextTextPhone));
        // The server's gender text selects spinner position 2, its yyyy-MM-dd birthdate shows as
        // dd/MM/yyyy, and its country name selects code ES.
        assertEquals(2, ((Spinner) edit.findViewById(R.id.spinner2)).getSelectedItemPosition());
        assertEquals("12/04/1990", text(edit, R.id.editTextTextBirthday));
        assertEquals("ES", ((CountryCodePicker) edit.findViewById(R.id.ccp)).getSelectedCountryNameCode());

        edit.findViewById(R.id.editTextTextBirthday).performClick();
        TestSupport.waitFor("date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so confirming writes 5 January 1991 as 05/01/1991.
        picker.updateDate(1991, Calendar.JANUARY, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("picked date", () -> text(edit, R.id.editTextTextBirthday).equals("05/01/1991"));
        type(edit, R.id.editTextTextPersonName, "Anna");
        edit.findViewById(R.id.save_button).performClick();
        TestSupport.waitFor("saved", () -> ShadowToast.shownToastCount() == 1);
        assertEquals(edit.getString(R.string.save_correct), ShadowToast.getTextOfLatestToast());
        // A second screen loads the profile anew, so the name and birthdate it shows come back
        // from the server.
        EditUserActivity again = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        TestSupport.waitFor("profile again", () -> !text(again, R.id.editTextTextPersonName).isEmpty());
        assertEquals("Anna", text(again, R.id.editTextTextPersonName));
        assertEquals("05/01/1991", text(again, R.id.editTextTextBirthday));

        // Toast counts add up over the test: 1 after the save, 2 after the refused change, 3 after
        // the accepted one.
        type(edit, R.id.old_password, "bad");
        type(edit, R.id.reset_password, "secret9");
        type(edit, R.id.repeat_reset_password, "secret9");
        edit.findViewById(R.id.btn_reset_password).performClick();
        // The change is refused with save_incorrect because the old password is wrong, even though
        // both new passwords match.
        TestSupport.waitFor("refused", () -> ShadowToast.shownToastCount() == 2);
        assertEquals(edit.getString(R.string.save_incorrect), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.old_password, "secret1");
        edit.findViewById(R.id.btn_reset_password).performClick();
        TestSupport.waitFor("changed", () -> ShadowToast.shownToastCount() == 3);
        assertEquals(edit.getString(R.string.save_correct), ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.button_logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the confirmation does not end the session; only the positive button does.
        assertTrue(prefs.isLogIn());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("logged out", () -> !prefs.isLogIn());
        assertEquals("null", prefs.getToken());
        MainActivity home = next(edit, MainActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_sign_in).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.buttonUser).getVisibility());
    }

    @Test
    public void profileWithInvalidTokenOpensSignIn() {
        // The server rejects this token when the profile loads, so the screen ends the session,
        // shows token_invalid and opens sign-in.
        prefs.saveLogin("Ana Ruiz", "en", "tok-expired", "premium_tips");
        EditUserActivity edit = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        TestSupport.waitFor("invalid token", () -> !prefs.isLogIn());
        assertEquals(edit.getString(R.string.token_invalid), ShadowToast.getTextOfLatestToast());
        next(edit, LoginActivity.class);
    }

    @Test
    public void sessionRules() {
        // Before any login the language is en.
        assertEquals("en", prefs.getLanguage());
        prefs.saveLogin("Ana Ruiz", "es", "tok-ana", "premium_tips");
        prefs.saveOddType("3");
        assertEquals("es", prefs.getLanguage());
        // The same user again (any case) keeps language and odd format; token and sub type change.
        prefs.saveLogin("ANA RUIZ", "en", "tok-2", "free");
        assertEquals("Ana Ruiz", prefs.getUser());
        assertEquals("es", prefs.getLanguage());
        assertEquals("3", prefs.getOddFormat());
        assertEquals("tok-2", prefs.getToken());
        assertEquals("free", prefs.getSubType());
        // Another user resets them.
        prefs.saveChampionship("liga", "La Liga");
        // A championship is stored first, so its reset by another user's login can be seen.
        prefs.saveLogin("Bob Stone", "en", "tok-bob", "free");
        assertEquals("en", prefs.getLanguage());
        assertEquals("2", prefs.getOddFormat());
        assertNull(prefs.getChampionship());
        // The bet slip amount returns to its default of 10.
        assertEquals(10, prefs.getAmountBetslip());

        // invalidToken only marks the session signed out and keeps the token. closeSession then
        // sets the token to "null" and the subscription type to "", but keeps the user name.
        prefs.invalidToken();
        assertFalse(prefs.isLogIn());
        assertEquals("tok-bob", prefs.getToken());
        prefs.closeSession();
        assertEquals("null", prefs.getToken());
        assertEquals("", prefs.getSubType());
        assertEquals("Bob Stone", prefs.getUser());
    }

    @Test
    public void profileDateConversions() throws Exception {
        // The locale is fixed to English, so the results do not depend on the machine running the
        // tests.
        Locale l = Locale.ENGLISH;
        assertEquals("12/04/1990", DateUtility.stringMysqlFormatToDatePickerFormat("1990-04-12", l));
        assertEquals("1990-04-12", DateUtility.dateToStringMysqlFormat("12/04/1990", l));
        assertEquals("05/01/1991", DateUtility.getStringFromDayMonthYear(5, Calendar.JANUARY, 1991, l));
        // An empty birthday must throw ParseException; reaching the next line fails the test.
        try {
            DateUtility.dateToStringMysqlFormat("", l);
            throw new AssertionError("empty birthday parsed");
        } catch (java.text.ParseException expected) {
            // saveData sends it as "".
        }
    }
}
