// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (no Facebook here): there is
// never a Facebook session, so logOut has nothing to end.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
