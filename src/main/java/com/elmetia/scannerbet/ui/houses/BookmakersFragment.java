/*
 * Shows a list of bookmakers fetched from the backend. onCreateView inflates the layout and builds
 * a GET request whose URL ends with the language stored in SaveSharedPreferences. It queues that
 * request through MySingleton and returns the view at once, so the list is filled only when the
 * JSON response arrives.
 */
package com.elmetia.scannerbet.ui.houses;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elmetia.scannerbet.BuildConfig;
import com.elmetia.scannerbet.ChampionshipActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.adapters.bookmakers.BookmakersAdapter;
import com.elmetia.scannerbet.dto.bookmakers.BookmakerDto;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.List;

import org.json.JSONObject;

public class BookmakersFragment extends Fragment {

    /**
     * The log tag is taken from ChampionshipActivity's class name, so this fragment's log lines
     * appear under that tag.
     */
    private static final String TAG = ChampionshipActivity.class.getName();
    /**
     * The URL ends with the lang query key, and the stored language code is appended as its value;
     * for example, "es" gives .../api/bookmakers?lang=es.
     */
    private static final String URL_BOOKMAKERS = BuildConfig.API_URL + "/api/bookmakers?lang=";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.houses_page, container, false);
        SaveSharedPreferences preferences = new SaveSharedPreferences(getContext());

        StringRequest mStringRequest = new StringRequest(Request.Method.GET, BookmakersFragment.URL_BOOKMAKERS + preferences.getLanguage(),
                response -> {
                    Gson gson = new GsonBuilder().create();
                    try {
                        // Expects an object whose "list" array is turned back into text and mapped
                        // by Gson into BookmakerDto items. A missing "list" or a malformed body
                        // throws and lands in the catch below, and no adapter is set.
                        List<BookmakerDto> listBookmaker = gson.fromJson(new JSONObject(response).getJSONArray("list").toString(), new TypeToken<List<BookmakerDto>>(){}.getType());

                        ListView simpleList = root.findViewById(R.id.list_view);
                        BookmakersAdapter myAdapter = new BookmakersAdapter(getActivity(), R.layout.bookmakers_row, listBookmaker);

                        simpleList.setAdapter(myAdapter);
                    } catch (Exception e) {
                        Log.e(TAG, "ERROR parse: " + e.toString());
                    }
                },
                error -> Log.e(TAG,"Error petition:" + error.toString()));

        // The request runs asynchronously and the callbacks above run later, which is why the
        // lambda captures root to find the ListView once data exists.
        MySingleton.getInstance(getActivity()).addToRequestQueue(mStringRequest);

        return root;
    }
}
