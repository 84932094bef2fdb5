/*
 * Sends add or delete requests for a favourite tournament to the backend, and shows a dialog that
 * sends users who aren't logged in to the login screen. Requests go through the shared Volley
 * queue as form POSTs carrying the tournament id, with a bearer token from saved preferences when
 * one exists. Results are reported only as short toasts.
 */
package com.elmetia.scannerbet.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.elmetia.scannerbet.BuildConfig;
import com.elmetia.scannerbet.LoginActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FavouriteService {
    private static final String URL = BuildConfig.API_URL + "/api/user/tournaments/";
    Context context;
    SaveSharedPreferences preferences;

    public FavouriteService(Context context){
        this.preferences = new SaveSharedPreferences(context);
        this.context = context;
    }

    public void sendFavouriteRequest(final String id, final String type) {
        String url = URL;
        // Only "add", in any case, hits the add endpoint; any other type, e.g. "remove", goes to
        // .../api/user/tournaments/delete. The success toast capitalizes only the first letter of
        // the type as given, so "add" shows "Add Success!".
        if(type.equalsIgnoreCase("add")) {
            url += "add";
        }else{
            url += "delete";
        }

        // Every call uses the app's one request queue.
        RequestQueue queue = MySingleton.getInstance(context).getRequestQueue();

        // prepare the Request
        StringRequest postRequest = new StringRequest(Request.Method.POST , url,
                response -> Toast.makeText(context, StringUtils.capitalize(type) + " Success!", Toast.LENGTH_SHORT).show(),
                error -> {
                    // error
                    Log.d("ERROR","error => "+error.toString());
                    // Any Volley error, such as a non-2xx status or a timeout, is logged and shows
                    // the same message for both add and delete.
                    Toast.makeText(context, "Error saving", Toast.LENGTH_SHORT).show();
                }
        ){
            @Override
            protected Map<String, String> getParams()
            {
                // Sent as form fields in the POST body; the id is the only field.
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for headers when it sends the request, so the token used is the one
                // saved at that moment. With no saved token the request goes out without an
                // Authorization header.
                Map<String, String> headers = new HashMap<>();
                String token = preferences.getToken();
                if(StringUtils.isNotEmpty(token)) {
                    headers.put("Authorization", "Bearer " + preferences.getToken());
                }
                return headers;
            }
        };
        queue.add(postRequest);
    }

    public void openDialogNotLogged() {
        LayoutInflater factory = LayoutInflater.from(context);
        // Inflated with no parent because the AlertDialog supplies its own container.
        final View dialogView = factory.inflate(R.layout.favourite_dialog, null);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder( context, R.style.CustomAlertDialog_Favourites );
        builderSingle.setView(dialogView);
        final AlertDialog alertDialog = builderSingle.create();
        Button buttonGo = dialogView.findViewById(R.id.dialog_go_button);
        // Opens LoginActivity and then closes the dialog; the close button below only dismisses
        // it.
        buttonGo.setOnClickListener(v -> {
            Intent i = new Intent(context, LoginActivity.class);
            context.startActivity(i);
            alertDialog.dismiss();
        });
        Button buttonClose = dialogView.findViewById(R.id.dialog_close_button);
        buttonClose.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        alertDialog.show();
    }

}
