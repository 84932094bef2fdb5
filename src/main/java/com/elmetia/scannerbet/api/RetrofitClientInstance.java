package com.elmetia.scannerbet.api;

import android.os.Handler;
import android.os.Looper;

import com.elmetia.scannerbet.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the app's API; UserApiRest paths are relative to its base URL.
 */
public class RetrofitClientInstance {
    private static final String BASE_URL = BuildConfig.API_URL + "/api/";
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread (Retrofit's Android
                    // default, which it does not pick when the VM is not Dalvik, e.g. in tests).
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
