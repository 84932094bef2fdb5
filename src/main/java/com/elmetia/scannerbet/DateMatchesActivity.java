/*
 * Lists the matches of one sport on one date, grouped under tournament headers. onCreate reads the
 * date, sport and title extras and calls sendAndRequestResponseHome. That method fills the URL
 * template, shows a progress dialog and sends a GET through the shared Volley queue. The
 * response's data.list object is flattened by getList into one row list for
 * CalendarRecyclerViewAdapter. The menu opens search, or a calendar dialog for picking another
 * date of the same sport.
 */
package com.elmetia.scannerbet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elmetia.scannerbet.adapters.calendar.CalendarRecyclerViewAdapter;
import com.elmetia.scannerbet.dto.calendar.CalendarEvents;
import com.elmetia.scannerbet.dto.calendar.CalendarHeader;
import com.elmetia.scannerbet.dto.calendar.CalendarList;
import com.elmetia.scannerbet.dto.home.Events;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.utils.CalendarHelper;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DateMatchesActivity extends AppCompatActivity {

    private CalendarRecyclerViewAdapter adapter;
    RecyclerView recyclerView;

    private SaveSharedPreferences preferences;

    /**
     * Request timeout of ten seconds, used by the retry policy below.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 10000;


    private String stringDate;
    private String sport;
    /**
     * The template is rewritten in place, so after the first request this field holds the final
     * URL. [LOCALE] occurs twice and String.replace changes both, so language "es" gives
     * lang=es&country=es.
     */
    private String URL_LINE = BuildConfig.API_URL + "/api/slug/[SPORT]?lang=[LOCALE]&country=[LOCALE]&entity=sport&date=[DATE]";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new SaveSharedPreferences(this);
        setContentView(R.layout.calendar_view);
        recyclerView = findViewById(R.id.my_recycler_view);

        stringDate = getIntent().getStringExtra("date");
        sport = getIntent().getStringExtra("sport");
        String title = getIntent().getStringExtra("title");
        // StringUtils.capitalize upper-cases only the first character and returns null for a null
        // title.
        setTitle(StringUtils.capitalize(title));

        this.sendAndRequestResponseHome();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        if (id == R.id.action_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            return true;
        }

        if( id == R.id.action_calendar){
            // The dialog view is inflated without a parent and passed with the current sport to
            // CalendarHelper.
            View view = this.getLayoutInflater().inflate(R.layout.calendar_dialog,null);

            CalendarHelper.createCalendarDialog(this,view,this.sport);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * load matches info
     * */
    private void sendAndRequestResponseHome() {


        URL_LINE = URL_LINE.replace("[SPORT]", this.sport);
        URL_LINE = URL_LINE.replace("[DATE]", this.stringDate);
        URL_LINE = URL_LINE.replace("[LOCALE]", this.preferences.getLanguage());

        //Loader
        ProgressDialog pd =  ProgressDialog.show(DateMatchesActivity.this, null,"Searching....");

        StringRequest mStringRequest = new StringRequest(Request.Method.GET, URL_LINE, response -> {
            try {

                // Obtains data object
                JSONObject jsonObject = new JSONObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject list = data.getJSONObject("list");

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                adapter = new CalendarRecyclerViewAdapter(this.getList(list), getApplicationContext());
                recyclerView.setLayoutManager(linearLayoutManager);

                // A divider decoration is added each time a response is handled.
                recyclerView.addItemDecoration(
                        new DividerItemDecoration(this.getApplicationContext(), DividerItemDecoration.VERTICAL));
                recyclerView.setAdapter(adapter);
                pd.cancel();

            } catch (JSONException e) {
                e.printStackTrace();
                pd.cancel();
            }
        }, error -> pd.cancel());
        // Uses the ten-second timeout with one retry; a backoff multiplier of 1.0 keeps the
        // retry's timeout the same.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                1,
                1.0f));

        //creates requests queue and adds our request after that
        MySingleton.getInstance(this).addToRequestQueue(mStringRequest);

    }


    /**
     * Each key of the list object becomes a CalendarHeader with the key as header text and its
     * "logo". It is followed by one CalendarEvents row per entry of its "events" array, so the
     * adapter gets headers and matches in one flat list.
     */
    private ArrayList<CalendarList> getList(JSONObject object){

        ArrayList<CalendarList> lists = new ArrayList<>();

        GsonBuilder builder = new GsonBuilder();
        Gson mGson = builder.create();

        // The anonymous TypeToken subclass keeps the generic List<Events> type so Gson can build
        // the list.
        Type listEventType = new TypeToken<List<Events>>() {
        }.getType();

        Iterator<String> iterator = object.keys();
        while( iterator.hasNext() ){
            // Errors are caught per key, so one bad tournament is logged and the rest still load.
            // If only its events fail, the header row has already been added and stays without
            // matches.
            try{
                String keyName = iterator.next();

                CalendarHeader calendarHeader = new CalendarHeader();
                calendarHeader.setHeader(keyName);

                JSONObject internalKey = object.getJSONObject(keyName);
                calendarHeader.setLogo(internalKey.getString("logo"));
                lists.add(calendarHeader);

                List<Events> events = mGson.fromJson(internalKey.getJSONArray("events").toString(), listEventType);
                for (Events event : events) {

                    CalendarEvents calendarEvents = new CalendarEvents(event);
                    lists.add(calendarEvents);
                }
            }catch (Exception e){
                Log.e("Error ", e.getMessage());
            }

        }
        return lists;
    }


}
