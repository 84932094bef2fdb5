/*
 * Logs a user in against the backend, either with a username and password or with a social account
 * token. On success it fetches the user's profile, saves the session and restarts the app at the
 * main screen. Both login paths post form fields through the shared Volley queue and hand the
 * reply to parseData, which checks the success flag before saveInfo makes a Retrofit call for user
 * details with the returned token. The Google path feeds the ID token from a completed sign-in
 * task into the social login. The Context must be an Activity, since the last step finishes it.
 */
package com.elmetia.scannerbet.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.elmetia.scannerbet.BuildConfig;
import com.elmetia.scannerbet.MainActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.api.RetrofitClientInstance;
import com.elmetia.scannerbet.api.UserApiRest;
import com.elmetia.scannerbet.dto.user.UserApiJson;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginService {
    private static final String URL_NORMAL_LOGIN = BuildConfig.API_URL + "/api/user/login";
    private static final String URL_SM_LOGIN = BuildConfig.API_URL + "/api/user/register-social";
    Context context;
    Activity activity;

    public LoginService(Context context) {
        this.context = context;
        // The cast throws ClassCastException at construction if the Context isn't an Activity.
        activity = (Activity) context;
    }

    private RequestQueue rQueue;
    private SaveSharedPreferences preferences;

    public void loginUser(final String username, final String password) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_NORMAL_LOGIN,
                response -> {
                    // rQueue is set just below, before the request is queued, so it is not null
                    // when this success callback runs. Clearing the cache drops any cached replies
                    // once a login succeeds.
                    rQueue.getCache().clear();
                    parseData(response);
                },
                error -> Toast.makeText(context, context.getResources().getText(R.string.login_error), Toast.LENGTH_LONG).show()
        ){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                // The login name or email is sent under the field "key".
                params.put("key", username);
                params.put("password", password);
                return params;
            }
        };
        rQueue = MySingleton.getInstance(context).getRequestQueue();
        rQueue.add(stringRequest);
    }

    public void loginUserSM(final String email, final String token, final String source) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SM_LOGIN,
                response -> {
                    rQueue.getCache().clear();
                    parseData(response);
                },
                error -> Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show()
        ){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                params.put("email", email);
                params.put("access_token", token);
                // The device's language code, e.g. "en", is sent with the social sign-in.
                params.put("lang", Locale.getDefault().getLanguage());
                params.put("source", source);
                return params;
            }
        };
        rQueue = MySingleton.getInstance(context).getRequestQueue();
        rQueue.add(stringRequest);
    }

    private void parseData(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // Android's getString also turns a JSON boolean true into "true", so the flag is
            // accepted whether it is sent as a boolean or a string. Any other value, or a missing
            // key (JSONException), leaves the user on the current screen with only a stack trace.
            boolean statusOK = jsonResponse.getString("success").equals("true");
            if (statusOK) {
                saveInfo(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-parses the reply and checks success again before using "data". getString on a nested
     * object returns its JSON text, so the new JSONObject parses "data" whether it arrives as an
     * object or as a JSON string. The token is saved only after the user details arrive.
     */
    private void saveInfo(String response) {
        preferences = new SaveSharedPreferences(context);
        try {
            JSONObject obj = new JSONObject(response);
            String status = obj.getString("success");
            if(status.equals("true")){
                JSONObject objData = new JSONObject(obj.getString("data"));
                UserApiRest userApiRest = RetrofitClientInstance.getRetrofitInstance().create(UserApiRest.class);
                String token = objData.getString("token");
                Call<UserApiJson> call = userApiRest.getUserDetails("Bearer " + token);
                call.enqueue(new Callback<UserApiJson>() {
                    @Override
                    public void onResponse(Call<UserApiJson> call, Response<UserApiJson> response) {
                        UserApiJson user = response.body();
                        // With no body or no data, as on an HTTP error status, nothing is saved
                        // and the user stays on the current screen with no message.
                        if (user != null && user.getData() != null) {
                            // Name and surname are joined with a space; if both are empty, the
                            // trimmed result is empty and the email is used instead.
                            String name = user.getData().getName() + " " + user.getData().getSurname();
                            if(name.trim().isEmpty()){
                                name = user.getData().getEmail();
                            }
                            // Saved together with the device language and the subscription type
                            // from the details call.
                            preferences.saveLogin(name, Locale.getDefault().getLanguage(), token, user.getData().getSubscription().getType());
                            //redirect app
                            Intent i = new Intent(activity, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK removes the login screens from the back
                            // stack, so Back from MainActivity does not return to them; finish
                            // closes the current activity as well.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(i);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserApiJson> call, Throwable t) {
                        // Network failures of the details call are only logged.
                        Log.e("Error getting user", t.getMessage());
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in did not succeed. On success the account's
            // email and ID token go to the social login with source "google".
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            loginUserSM(account.getEmail(), account.getIdToken(), "google");
        } catch (ApiException e) {
            Log.w("LoginActivity", "signInResult:failed code=" + e.getStatusCode());
        }
    }

}
