/*
 * Lets a signed-in user view and edit their profile fields and change their password. onCreate
 * binds the views, then asks the user-details endpoint through Retrofit for the current profile
 * and fills the form when it arrives. If no body comes back, the stored token is invalidated and
 * the login screen is opened. Saving the profile and changing the password each post a form to the
 * same update endpoint through the shared Volley queue, with the stored token as bearer, and a
 * section parameter tells the two apart. Birthdates are converted between the server's MySQL
 * string form and the picker's display form in both directions.
 */
package com.elmetia.scannerbet;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.hbb20.CountryCodePicker;
import com.elmetia.scannerbet.api.RetrofitClientInstance;
import com.elmetia.scannerbet.api.UserApiRest;
import com.elmetia.scannerbet.dto.user.UserApiJson;
import com.elmetia.scannerbet.fragments.DatePickerFragment;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.utils.DateUtility;
import com.elmetia.scannerbet.utils.FlagUtility;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditUserActivity extends AppCompatActivity {

    /**
     * Holds the bearer token that every request here reads, and is also used to invalidate or
     * close the stored session.
     */
    private SaveSharedPreferences preferences;
    Button acceptButton;
    Spinner genderSelector;
    EditText nameText;
    EditText surnameText;
    EditText birthdayText;
    EditText phoneText;
    EditText emailText;
    /**
     * Filled from the server's country name after mapping it to a name code, and read back on save
     * as the selected country's name.
     */
    CountryCodePicker ccp;

    //Password
    EditText oldPassword;
    EditText resetPassword;
    EditText repeatResetPassword;
    Button btnResetPassword;

    FlagUtility flagUtility;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        this.preferences = new SaveSharedPreferences(this);
        this.flagUtility = new FlagUtility(this, false);
        setContentView(R.layout.edit_user_page);
        acceptButton = findViewById(R.id.save_button);//aceptar

        //Password
        oldPassword = findViewById(R.id.old_password);// old password
        resetPassword = findViewById(R.id.reset_password); //reset password
        repeatResetPassword = findViewById(R.id.repeat_reset_password);
        btnResetPassword = findViewById(R.id.btn_reset_password);// boton reset password

        this.nameText = findViewById(R.id.editTextTextPersonName);
        this.surnameText = findViewById(R.id.editTextTextPersonSurName);
        this.emailText = findViewById(R.id.editTextEmailAddress);
        this.phoneText = findViewById(R.id.editTextTextPhone);
        // Only wires the reset button's listener, so it must run after btnResetPassword is looked
        // up above.
        resetPassword();
        ccp = findViewById(R.id.ccp);

        // The token is read once here for the details call; the save requests read it again from
        // preferences when they are sent.
        String token = this.preferences.getToken();
        UserApiRest apiRest =
                RetrofitClientInstance.getRetrofitInstance().create(UserApiRest.class);
        Call<UserApiJson> call = apiRest.getUserDetails("Bearer " + token);
        // Retrofit on Android delivers these callbacks on the main thread, so they run only after
        // onCreate returns. By then genderSelector, its adapter and birthdayText, which are
        // assigned further down, are already set.
        call.enqueue(new Callback<UserApiJson>() {

            @Override
            public void onResponse(Call<UserApiJson> call, Response<UserApiJson> response) {
                UserApiJson user = response.body();
                // A null body covers a non-success response as well as an empty one, and both are
                // handled as an invalid token.
                if (user != null && user.getData() != null) {
                    nameText.setText(user.getData().getName());
                    surnameText.setText(user.getData().getSurname());
                    emailText.setText(user.getData().getEmail());
                    phoneText.setText(user.getData().getMobile());
                    handleGenderSpinner(user);
                    updateLabel(user.getData().getBirthdate());

                    // Skipped when the country is null or empty, which leaves the picker on its
                    // own default.
                    if (StringUtils.isNoneEmpty(user.getData().getCountry())) {
                        ccp.setCountryForNameCode(flagUtility.getCountryCode(user.getData().getCountry()));
                    }
                } else {
                    Toast.makeText(context, getString(R.string.token_invalid), Toast.LENGTH_SHORT).show();
                    final Intent intent = new Intent(context, LoginActivity.class);
                    preferences.invalidToken();
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<UserApiJson> call, Throwable t) {
                // Covers network and conversion failures; the form stays empty and the generic
                // save error text is shown.
                Toast.makeText(context, getString(R.string.save_incorrect), Toast.LENGTH_SHORT).show();
                Log.e("Error getting user", t.getMessage());
            }
        });

        this.genderSelector = findViewById(R.id.spinner2);

        ArrayAdapter<CharSequence> spin_adapter = ArrayAdapter.createFromResource(
                this, R.array.gender, android.R.layout.simple_spinner_item);
        spin_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSelector.setAdapter(spin_adapter);

        this.birthdayText = findViewById(R.id.editTextTextBirthday);
        birthdayText.setOnClickListener(view -> showDatePickerDialog());
        acceptButton.setOnClickListener(view -> saveData());
        ImageView closeSession = findViewById(R.id.button_logout);
        closeSession.setOnClickListener(view -> logout(context));

    }

    /**
     * Turns the server's MySQL-format date into the picker's display format. A null or empty value
     * leaves the field untouched, and a parse failure is only logged.
     */
    private void updateLabel(String birthday) {
        try {
            if (StringUtils.isNotEmpty(birthday)) {
                birthdayText.setText(DateUtility.stringMysqlFormatToDatePickerFormat(birthday, Locale.getDefault()));
            }
        } catch (ParseException e) {
            Log.e("error", e.getMessage());
        }
    }

    /**
     * Sends the "account" section through the app's one RequestQueue.
     */
    private void saveData() {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String url = BuildConfig.API_URL + "/api/user/update";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("Response", response);
                    Toast.makeText(context, getString(R.string.save_correct), Toast.LENGTH_SHORT).show();
                },
                error -> {
                    Log.d("ERROR", "error => " + error.toString());
                    Toast.makeText(context, getString(R.string.save_incorrect), Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + preferences.getToken());
                return headers;
            }

            // Volley calls this when it builds the form-encoded body, so the values are read from
            // the views at send time. If the birthday text fails to parse, birthdate keeps its
            // empty-string default.
            @Override
            public Map<String, String> getParams() {
                String birthday = "";
                try {
                    birthday = DateUtility.dateToStringMysqlFormat(birthdayText.getText().toString(), Locale.getDefault());
                } catch (ParseException e) {
                    Log.e("Error parsing", e.getMessage());
                }
                Map<String, String> params = new HashMap<>();
                params.put("name", nameText.getText().toString());
                params.put("surname", surnameText.getText().toString());
                params.put("email", emailText.getText().toString());
                params.put("mobile", phoneText.getText().toString());
                params.put("country", ccp.getSelectedCountryName());
                params.put("birthdate", birthday);
                // Position 0 is sent as an empty gender and any other position as its number.
                // handleGenderSpinner reads the same mapping back: a stored "2" selects position
                // 2, and saving that sends "2" again.
                final int genderPosition = genderSelector.getSelectedItemPosition();
                params.put("gender", genderPosition == 0 ? "" : String.valueOf(genderPosition));
                // Timezone is always sent empty, and section "account" marks this post as profile
                // data rather than a password change.
                params.put("timezone", "");
                params.put("section", "account");
                return params;
            }
        };
        queue.add(postRequest);
    }

    //Password
    private void resetPassword() {
        btnResetPassword.setOnClickListener(view -> sendNewPassword());
    }

    /**
     * Posts to the same endpoint as saveData but with section "password". The three fields go
     * exactly as typed, and either outcome only shows a toast while the fields stay filled.
     */
    private void sendNewPassword() {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        String url = BuildConfig.API_URL + "/api/user/update";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("Response", response);
                    Toast.makeText(context, getString(R.string.save_correct), Toast.LENGTH_SHORT).show();
                },
                error -> {
                    Log.d("ERROR", "error => " + error.toString());
                    Toast.makeText(context, getString(R.string.save_incorrect), Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + preferences.getToken());
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                //Todo chequear password correctos
                params.put("old_password", oldPassword.getText().toString());
                params.put("password", resetPassword.getText().toString());
                params.put("repeat_password", repeatResetPassword.getText().toString());
                params.put("section", "password");
                return params;
            }
        };
        queue.add(postRequest);
    }


    private void showDatePickerDialog() {
        // Receives day, month and year from the picker and writes display-format text, which
        // saveData later parses back into the server format.
        DatePickerFragment newFragment = DatePickerFragment.newInstance((datePicker, year, month, day) -> {
            String selectedDate = DateUtility.getStringFromDayMonthYear(day, month, year, Locale.getDefault());
            birthdayText.setText(selectedDate);
        });
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Uses the stored gender string directly as a spinner position. Null or empty selects position
     * 0, and a non-numeric value throws NumberFormatException inside the response callback.
     */
    private void handleGenderSpinner(UserApiJson user) {
        String gender = user.getData().getGender();
        int index = 0;
        if (StringUtils.isNotEmpty(gender)) {
            index = Integer.parseInt(gender);
        }
        genderSelector.setSelection(index);
    }

    /**
     * Builds a confirmation dialog with the device brand appended to its message. OK clears the
     * stored session and opens MainActivity, while Cancel only dismisses the dialog.
     */
    private void logout(final Context context) {
        final AlertDialog.Builder logoutDialog = new AlertDialog.Builder(context);
        logoutDialog.setTitle(R.string.logout_title);
        logoutDialog.setMessage(getResources().getString(R.string.logout_message) + " " + Build.BRAND);

        logoutDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
            preferences.closeSession();
            dialog.dismiss();
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        });

        logoutDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
        });

        // The Facebook login session is logged out here while the dialog is being built, before
        // either button is chosen.
        LoginManager.getInstance().logOut();
        // Showing Alert Message
        logoutDialog.show();
    }

}
