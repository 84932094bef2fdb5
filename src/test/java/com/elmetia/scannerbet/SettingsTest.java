/*
 * Checks the settings page that MainActivity opens from the drawer: the odds format choice, which
 * is saved locally and sent to the server; the edit-user row, which appears only with a signed-in
 * session; and the sport order screen, whose saved order leads Home's spinner. Each test starts
 * from a reset StubServer. It rebuilds MainActivity after changing the session, so the settings
 * page is built with the new state.
 */
package com.elmetia.scannerbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.adapters.settings.ItemTouchHelperCallback;
import com.elmetia.scannerbet.adapters.settings.SportOrderAdapter;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shares the application context with the activities, so session and format values written
     * here are the ones they read.
     */
    private SaveSharedPreferences preferences;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        preferences = new SaveSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Fires the settings drawer item and polls until the options container exists; its children
     * come in a fixed order: title, odds format, sport order, then the user row.
     */
    private LinearLayout openSettings(MainActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        TestSupport.waitFor("settings", () -> activity.findViewById(R.id.options_list) != null);
        return activity.findViewById(R.id.options_list);
    }

    @Test
    public void oddsFormatIsStoredAndPostedAndUserRowOnlyWhenSignedIn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, openSettings(activity).getChildCount()); // title, odds format, sport order

        // A new activity is built after saving the session and format, because the first one built
        // its settings without them.
        preferences.saveLogin("ana", "en", "tok-ana", "premium_tips");
        preferences.saveOddType("3");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout options = openSettings(activity);
        assertEquals(4, options.getChildCount());
        // The fourth child, present only with a session, opens EditUserActivity.
        options.getChildAt(3).performClick();
        assertEquals(EditUserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A stored format of "3" preselects position 2, so each position maps to the stored value
        // one higher: picking position 0 stores "1".
        options.getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        assertEquals(2, choices.getCheckedItemPosition());
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stored format changes only after the server accepts it, so both the value and the
        // toast are polled.
        TestSupport.waitFor("stored format", () -> "1".equals(preferences.getOddFormat()));
        String saved = activity.getString(R.string.save_correct);
        TestSupport.waitFor("toast", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // Reads the user back from the server with the session's bearer token, to show the new
        // format was posted and not just saved locally.
        URLConnection user = new URL(BuildConfig.API_URL + "/api/user").openConnection();
        user.setRequestProperty("Authorization", "Bearer tok-ana");
        assertTrue(new String(user.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"odds_format\":\"1\""));
    }

    @Test
    public void sportOrderDraggedAndAcceptedLeadsHomeSpinner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Child 2 opens the sport order screen, which is built from the captured intent.
        openSettings(activity).getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        RecyclerView rv = setting.findViewById(R.id.recycler_view);
        // Laid out so the first three positions have view holders for the drag.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        ItemTouchHelperCallback drag = new ItemTouchHelperCallback((SportOrderAdapter) rv.getAdapter());
        RecyclerView.ViewHolder football = rv.findViewHolderForAdapterPosition(0);
        // Calling onMove directly plays a drag: Football moves from 0 to 1, then from 1 to 2, so
        // Football, Tennis, Basketball becomes Tennis, Basketball, Football.
        drag.onMove(rv, football, rv.findViewHolderForAdapterPosition(1));
        drag.onMove(rv, football, rv.findViewHolderForAdapterPosition(2));
        setting.findViewById(R.id.button_accept_order_sport).performClick();
        // The toast is asserted without waiting, so accepting saves the order at once.
        assertEquals(setting.getString(R.string.save_correctly), ShadowToast.getTextOfLatestToast());

        // A new MainActivity reads the saved order into its spinner.
        Spinner spinner = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.spinner);
        assertEquals("Tennis", spinner.getItemAtPosition(0));
        assertEquals("Basketball", spinner.getItemAtPosition(1));
        assertEquals("Football", spinner.getItemAtPosition(2));
    }
}
