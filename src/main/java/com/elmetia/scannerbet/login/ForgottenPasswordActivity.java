/*
 * Shows a screen where the user types a name, then sends that text and the saved language as a
 * form POST to the forgot-password endpoint. The click handler queues the request and starts
 * LoginActivity at once without waiting for the reply, so the request finishes on the shared
 * Volley queue after this screen is left. A failure shows a long toast with the error text. A
 * success only clears the queue's cache.
 */
package com.elmetia.scannerbet.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.elmetia.scannerbet.BuildConfig;
import com.elmetia.scannerbet.LoginActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ForgottenPasswordActivity extends AppCompatActivity {
    private final String RECOVER_PASSWORD_URL = BuildConfig.API_URL + "/api/user/forgot-password";
    /**
     * Set only inside recoverPassword, just before the request is added, so the success callback
     * can use it.
     */
    private RequestQueue rQueue;

    Activity activity;
    private SaveSharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        preferences = new SaveSharedPreferences(getApplicationContext());
        setContentView(R.layout.forgotten_password_page);
        Button restoreBtn = findViewById(R.id.buttonRestoreForgotPassword);
        restoreBtn.setOnClickListener( (View v) -> {
            EditText userText = findViewById(R.id.editTextForgotPassword);
            // Trims surrounding spaces, but an empty field is still sent.
            recoverPassword(userText.getText().toString().trim(), preferences.getLanguage());
            Intent intent = new Intent(activity, LoginActivity.class);
            startActivity(intent);
        });

    }

    public void recoverPassword(String username, String lang){
        StringRequest request = new StringRequest(Request.Method.POST,
                RECOVER_PASSWORD_URL,
                response -> {
                    rQueue.getCache().clear();
                }, error -> {
            Toast.makeText(activity.getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
        }) {
            @NonNull
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these as the POST body, so the server gets the fields key
                // and lang.
                Map<String, String> params = new HashMap<>();
                params.put("key", username);
                params.put("lang", lang);
                return params;
            }
        };
        // rQueue holds the app's one queue.
        rQueue = MySingleton.getInstance(activity.getApplicationContext()).getRequestQueue();
        rQueue.add(request);
    }
}
