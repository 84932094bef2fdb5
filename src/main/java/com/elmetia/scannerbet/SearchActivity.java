/*
 * Searches tournaments and events and shows them in two lists. Nothing is sent while the user
 * types; submitting a query sends a GET with the encoded text and the stored language. The
 * response fills both RecyclerViews, giving each a new adapter, and hides a section's container
 * when its list is empty.
 */
package com.elmetia.scannerbet;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elmetia.scannerbet.adapters.search.EventSearchAdapter;
import com.elmetia.scannerbet.adapters.search.TournamentSearchAdapter;
import com.elmetia.scannerbet.dto.menu.Tournament;
import com.elmetia.scannerbet.dto.search.Event;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.utils.JsonHelper;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private static final String TAG = SearchActivity.class.getName();
    private RecyclerView tournamentsRecyclerview;
    private RecyclerView eventsRecyclerView;
    private SaveSharedPreferences preferences;
    private LinearLayout tournamentLayout;
    private LinearLayout eventLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences are read only when a query is submitted, for the language parameter.
        preferences = new SaveSharedPreferences(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_page);

        tournamentsRecyclerview = findViewById(R.id.recycler_view_torneos);
        tournamentLayout = findViewById(R.id.torneos);
        tournamentsRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        tournamentLayout.setNestedScrollingEnabled(false);
        // Each list gets vertical dividers between rows.
        tournamentsRecyclerview.addItemDecoration(new DividerItemDecoration(tournamentsRecyclerview.getContext(),DividerItemDecoration.VERTICAL));


        eventsRecyclerView = findViewById(R.id.recycler_view_events);
        eventLayout = findViewById(R.id.events);
        eventsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        eventLayout.setNestedScrollingEnabled(false);
        eventsRecyclerView.addItemDecoration(new DividerItemDecoration(eventsRecyclerView.getContext(),DividerItemDecoration.VERTICAL));

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Opens the search field at once with a submit button, so the user can type without
        // tapping the icon first.
        searchView.setIconified(false);
        searchView.setSubmitButtonEnabled(true);

        //add the listener
        searchView.setOnQueryTextListener(this);
        // Raises the field's width cap to 1000 pixels so it can fill more of the toolbar.
        searchView.setMaxWidth(1000);
        return true;
    }



    @Override
    public boolean onQueryTextSubmit(String query) {

        getDataSearchApi(query);
        // Returning false lets the SearchView also run its default submit handling after the
        // request is queued.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // No live search: changes to the text are ignored until the query is submitted.
        return false;
    }

    private void getDataSearchApi(String queryText) {
        StringRequest mStringRequest;
        String urlSearch = BuildConfig.API_URL + "/api/search";
        // Uri.encode escapes the query, so "real madrid" is sent as q=real%20madrid.
        String url = urlSearch + "?q=" + Uri.encode(queryText) + "&lang=" + preferences.getLanguage();
        mStringRequest = new StringRequest(Request.Method.GET, url, response -> {

            GsonBuilder builder = new GsonBuilder();
            Gson mGson = builder.create();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                JSONArray tournaments = jsonObject.getJSONArray("tournaments");
                List<Tournament> list = JsonHelper.getListOfTournament(mGson, tournaments);
                // The tournament section is shown only when at least one tournament came back.
                if (!list.isEmpty()) {
                    tournamentLayout.setVisibility(View.VISIBLE);
                } else {
                    tournamentLayout.setVisibility(View.GONE);
                }
                // A new adapter replaces the old one on every search, so results never pile up
                // across queries.
                TournamentSearchAdapter tournamentSearchAdapter = new TournamentSearchAdapter(list, this);
                tournamentsRecyclerview.setAdapter(tournamentSearchAdapter);


                // Events are read after the tournament list is already shown; if the events key is
                // missing, the JSONException leaves the previous event results in place.
                JSONArray events = jsonObject.getJSONArray("events");

                List<Event> listEvents = JsonHelper.getListOfEvents(mGson, events);
                if (!listEvents.isEmpty()) {
                    eventLayout.setVisibility(View.VISIBLE);
                }else{
                    eventLayout.setVisibility(View.GONE);
                }
                EventSearchAdapter eventSearchAdapter = new EventSearchAdapter(listEvents, this);
                eventsRecyclerView.setAdapter(eventSearchAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> Log.i(TAG, "Error :" + error.toString()));
        // The request goes through the shared singleton queue; Volley delivers the response
        // callback on the main thread, where it updates the views.
        MySingleton.getInstance(this).addToRequestQueue(mStringRequest);

    }
}
