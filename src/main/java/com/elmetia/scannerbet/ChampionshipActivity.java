/*
 * Shows the betting events of one tournament. onCreate takes the tournament slug and title from
 * the launching intent, or from the last ones saved in preferences when there are no extras. If a
 * slug is found, sendAndRequestResponse issues a GET on the shared Volley queue. Its callback
 * parses the "data" object with Gson into Tournaments, replaces the title with the translated
 * name, and hides the draw column when there are two-outcome markets. It then fills the ListView
 * through EventAdapter, or shows the no-data views when the tournament has no events.
 */
package com.elmetia.scannerbet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elmetia.scannerbet.adapters.EventAdapter;
import com.elmetia.scannerbet.dto.domain.Translation;
import com.elmetia.scannerbet.dto.home.Events;
import com.elmetia.scannerbet.dto.home.Tournaments;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.svg.SvgLoadImage;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.SportImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  Activity that controls all results for the league or cup clicked on the main screen
 * */
public class ChampionshipActivity extends AppCompatActivity {

    /**
     * Tag for the error log written when the request fails.
     */
    private static final String TAG = ChampionshipActivity.class.getName();

    ImageView headerImage;
    LinearLayout headerLayout;
    TextView textDraw;
    /**
     * Keeps the activity so the menu handler can build the search intent from it.
     */
    Activity activity;

    private SaveSharedPreferences preferences;
    private EventAdapter adapter;

    private SvgLoadImage loadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.championship_page);
        activity = this;
        // Supplies the language and odds format used in the URL, and stores the last tournament
        // opened.
        preferences = new SaveSharedPreferences(getApplicationContext());
        loadImage = new SvgLoadImage(this);

        ListView mListView = findViewById(R.id.view_events_championship);
        textDraw = findViewById(R.id.textHeaderChampionshipDraw);
        headerLayout = findViewById(R.id.header_championship);
        // The header starts hidden; its layout is handed to EventAdapter, and the empty-result
        // branch hides it again.
        headerLayout.setVisibility(View.GONE);

        String slug = null;
        String title = null;

        // Saving the extras lets a later launch without extras fall back to the same tournament
        // through getChampionship.
        if( getIntent().getExtras() != null ){

            slug = getIntent().getExtras().getString("championship");
            title = getIntent().getExtras().getString("title");

            preferences.saveChampionship(slug,title);

        }else{
            Map<String,String> data =  preferences.getChampionship();
            slug = data.get("slug");
            title = data.get("title");
        }

        // With no slug from either source, no request is sent and the list stays empty.
        if( StringUtils.isNotEmpty(slug) ) {
           setTitle(title);
            sendAndRequestResponse(mListView, slug);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_with_search, menu);
        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the search item is handled here; any other item goes to the superclass.
        if (id == R.id.action_search) {
            Intent intent = new Intent(activity, SearchActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void sendAndRequestResponse(ListView mListView, String slug) {
        // Placeholders are filled by plain text replacement, e.g. slug "premier-league", language
        // "en" and odds format "decimal" give
        // /api/slug/premier-league?entity=tournament&lang=en&odds_format=decimal.
        String urlChampionship = BuildConfig.API_URL + "/api/slug/[CHAMPION]?entity=tournament&lang=[LANG]&odds_format=[ODD]";

        StringRequest mStringRequest = new StringRequest(Request.Method.GET,
                urlChampionship.replace("[CHAMPION]", slug).replace("[ODD]",preferences.getOddFormat()).replace("[LANG]", preferences.getLanguage()),
                response -> {

                    GsonBuilder builder = new GsonBuilder();

                    Gson mGson = builder.create();

                    try {
                        // Obtains data object
                        JSONObject jsonObject = new JSONObject(response);
                        // A response without a "data" object throws JSONException, which is only
                        // printed, so the screen stays as it was.
                        JSONObject tournamentObject = jsonObject.getJSONObject("data");

                        Tournaments dto = mGson.fromJson(tournamentObject.toString(), Tournaments.class);

                        if( dto != null ){

                            // A tournament with a null events array swaps the list for the no-data
                            // and not-found views.
                            if( dto.getEvents() != null ){
                                // handleOutcomes takes an ArrayList, so the array is copied into
                                // one.
                                ArrayList<Events> listEvents = new ArrayList<>( Arrays.asList(dto.getEvents()));
                                
                                // The server's translated name overrides the title taken from the
                                // intent or preferences.
                                setTitle(this.getNameChampionship(preferences.getLanguage(),dto.getTranslations()));

                                //check if the game has draw market
                                this.handleOutcomes(listEvents);

                                // Events with no slug are dropped before they reach the adapter.
                                adapter = new EventAdapter(this,
                                        listEvents.
                                                stream().filter(c-> c.getSlug() != null).collect(Collectors.toList()),headerLayout);
                                mListView.setAdapter(adapter);

                            }else{
                                mListView.setVisibility(View.GONE);
                                findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                                findViewById(R.id.error_not_found).setVisibility(View.VISIBLE);
                                findViewById(R.id.header_championship).setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> Log.e(TAG, "Error :" + error.toString()));

        MySingleton.getInstance(getApplicationContext()).addToRequestQueue(mStringRequest);

    }


    /**
     * Any language other than "es", compared without case, gets the English title, so "ES" gives
     * the Spanish title and "fr" the English one.
     */
    private String getNameChampionship(String language, Translation translation){


        return language.equalsIgnoreCase("es") ?
                translation.getEs().getTitle() : translation.getEn().getTitle();

    }

    private void handleLogo(String logo,String slug){

        // set image header
        if( StringUtils.isNotEmpty(logo)){
            loadImage.loadImage(headerImage,logo);
        }else{

            int drawableId = SportImage.getSportImage(slug,preferences.getLanguage());

            headerImage.setImageResource(drawableId);
        }

    }

    /**
     * Only the first event's first market is checked, and the result applies to the whole list.
     * Exactly two outcomes hides the draw header, while an empty list or an event with no markets
     * leaves it visible.
     */
    private void handleOutcomes(ArrayList<Events> eventList){
        //check if the game has draw market

        if( eventList.size() > 0 ){

            Events firstEvent = eventList.get(0);

            if( firstEvent.getMarkets().length > 0 && firstEvent.getMarkets()[0].getOutcomes().length == 2){
                textDraw.setVisibility(View.GONE);
            }
        }
    }



}
