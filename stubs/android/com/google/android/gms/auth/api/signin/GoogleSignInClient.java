// Stand-in for Google Play services' GoogleSignInClient (Google sign-in needs Google Play services,
// which cannot run here): its sign-in intent names Google's sign-in action; no activity here
// answers it, so the result comes back from whoever plays the account chooser (a test), read by
// GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
