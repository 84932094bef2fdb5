/*
 * Wires the sign-in screen to LoginService. The login button sends the trimmed user text and the
 * password as typed to loginUser, and the forgotten-password link opens ForgottenPasswordActivity.
 * The Google button launches the Google sign-in intent, and its result comes back through
 * onActivityResult under RC_SIGN_IN. There it is handed to handleSignInResult as a Task, and each
 * click or result uses a new LoginService bound to this activity.
 */
package com.elmetia.scannerbet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.elmetia.scannerbet.login.ForgottenPasswordActivity;
import com.elmetia.scannerbet.service.LoginService;

/**
 * Sign-in screen: user name or e-mail and password, or a Google account. LoginService saves the
 * session and opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Request code that ties the Google result in onActivityResult to the launch in onCreate;
     * results with any other code are not treated as sign-in.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Built in onCreate before the Google button's listener is set, so it exists by the time any
     * click reads it.
     */
    private GoogleSignInClient googleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText userText = findViewById(R.id.edit_text_user);
        EditText passwordText = findViewById(R.id.edit_text_password);
        Button loginButton = findViewById(R.id.button_login);
        TextView forgottenPassword = findViewById(R.id.text_forgotten_password);
        Button googleButton = findViewById(R.id.button_google_sign_in);

        // Only the user text is trimmed, so spaces inside or around the password count.
        loginButton.setOnClickListener((View v) -> new LoginService(this).loginUser(
                userText.getText().toString().trim(), passwordText.getText().toString()));

        forgottenPassword.setOnClickListener((View v) ->
                startActivity(new Intent(this, ForgottenPasswordActivity.class)));

        // DEFAULT_SIGN_IN with requestEmail, so the signed-in account carries its e-mail address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        googleButton.setOnClickListener((View v) ->
                startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // The Task holds either the account or the sign-in failure, and LoginService decides
            // what to do with either outcome.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            new LoginService(this).handleSignInResult(task);
        }
    }
}
