// Stand-in for Google Play services' com.google.android.gms.common.api.ApiException (Google sign-in
// needs Google Play services, which cannot run here): an exception carrying a status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
