package com.elmetia.scannerbet.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the application.
 */
public class MySingleton {
    private static MySingleton instance;
    private final Context context;
    private RequestQueue requestQueue;

    public MySingleton(Context context) {
        // The application context, so the queue does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * A new application (as in tests) gets its own queue.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    /**
     * The queue is created on first use.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
