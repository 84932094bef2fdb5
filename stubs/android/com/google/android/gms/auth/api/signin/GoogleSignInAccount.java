// Stand-in for Google Play services' GoogleSignInAccount (Google sign-in needs Google Play
// services, which cannot run here): the signed-in e-mail and ID token.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String idToken;

    public GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
