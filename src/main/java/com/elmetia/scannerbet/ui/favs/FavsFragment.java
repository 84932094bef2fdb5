/*
 * Fetches the menu from the API when the view is created and shows the "top" tournaments from its
 * response in a vertical list. onCreateView sets the context and preferences that the request URL
 * and its header callback read later, then starts the request. The Volley callback parses the
 * JSON, turns each array entry into a Tournament with Gson, and installs a layout manager, a
 * divider and an adapter on the list. A parse error is only printed and a network error only
 * logged, and in both cases the list stays empty.
 */
package com.elmetia.scannerbet.ui.favs;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elmetia.scannerbet.BuildConfig;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.adapters.favourite.FavouriteAdapter;
import com.elmetia.scannerbet.dto.menu.Tournament;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavsFragment extends Fragment {

    private Context context;
    private SaveSharedPreferences preferences;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        context = requireContext();
        // Preferences must be set before the request is built, since both the URL's language and
        // the header's token are read from it.
        preferences = new SaveSharedPreferences(context);
        View root = inflater.inflate(R.layout.favs_page, container, false);
        RecyclerView listViewTop = root.findViewById(R.id.list_view_favourites);
        sendAndRequestResponseHome(listViewTop);

        return root;
    }

    private void sendAndRequestResponseHome(RecyclerView listViewTop) {
        //RequestQueue initialized
        RequestQueue queue = MySingleton.getInstance(getContext()).getRequestQueue();

        // The saved language is appended as the lang query parameter without any encoding.
        String urlMenu = BuildConfig.API_URL + "/api/menu?lang=" + preferences.getLanguage();

        //String Request initialized

        StringRequest getRequest = new StringRequest(Request.Method.GET, urlMenu, response -> {
            // An answer that arrives after the user has left this screen is dropped.
            if (!isAdded()) return;
            GsonBuilder builder = new GsonBuilder();
            Gson mGson = builder.create();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjectTournaments = jsonObject.getJSONObject("tournaments");
                JSONArray topArray = jsonObjectTournaments.getJSONArray("top");
                ArrayList<Tournament> listTop = getListOfTournament(mGson,topArray);
                // The layout manager, divider and adapter are attached only when a response
                // arrives, so until then the list has no layout manager and shows nothing.
                final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
                FavouriteAdapter adapter = new FavouriteAdapter(listTop, requireContext());
                listViewTop.setLayoutManager(linearLayoutManager);
                // The RecyclerView comes from the newly inflated view, so one divider is added for
                // each view created.
                listViewTop.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));

                //set adapter
                listViewTop.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.d("ERROR","error => "+error.toString())){
            // Volley calls this when it sends the request, so the token is read at send time; a
            // null or empty token means no Authorization header is sent.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String token = preferences.getToken();
                if(StringUtils.isNotEmpty(token)){
                    headers.put("Authorization", "Bearer " + token);
                }
                return headers;
            }
        };
        queue.add(getRequest);
    }

    /**
     * Each entry is read with getString, which yields the JSON text of an object entry, and Gson
     * parses that text; array order is kept, and a JSONException goes to the caller's catch.
     */
    private ArrayList<Tournament> getListOfTournament(Gson mGson, JSONArray jsonArray ) throws JSONException {

        ArrayList<Tournament> list = new ArrayList<>();
        for(int i = 0; i < jsonArray.length(); i++) {
            String element = jsonArray.getString(i);
            Tournament tournament = mGson.fromJson(element, Tournament.class);
            list.add(tournament);

        }

        return list;
    }
}
