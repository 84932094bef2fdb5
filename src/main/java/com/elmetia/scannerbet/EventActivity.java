/*
 * Shows one event, identified by a slug passed in the launching intent, and hosts a bottom
 * navigation that swaps in the bet slip, favourites and ranking screens. onCreate requests the
 * event using the stored token, language and odds format. It keeps the response's data object and
 * only then places a BetContent fragment tagged "mainFragment". Hosted fragments reach the slug,
 * the isDouble flag, the fetched data and the navigation view through the public getters. The
 * bet-slip badge shows the count from the local bet database when that count is above zero.
 */
package com.elmetia.scannerbet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.sqlite.BetDbHelper;
import com.elmetia.scannerbet.ui.betslip.BetSlipFragment;
import com.elmetia.scannerbet.ui.event.BetContent;
import com.elmetia.scannerbet.ui.favs.FavsFragment;
import com.elmetia.scannerbet.ui.ranking.RankingFragment;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class EventActivity extends AppCompatActivity {
    /**
     * Slug taken from the "event" extra; it is null when the extra is absent and is placed
     * unencoded into the request path.
     */
    private String event;
    private BottomNavigationView bottomNavigation;
    /**
     * Taken from the "isDouble" extra and false when the extra is absent.
     */
    private boolean isDouble;
    private SaveSharedPreferences preferences;
    /**
     * Stays null until the event request succeeds and parses, and stays null after a failure.
     */
    private JSONObject data;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_page);
        preferences = new SaveSharedPreferences(this);

        this.event = getIntent().getStringExtra("event");
        this.isDouble = getIntent().getBooleanExtra("isDouble", false);
        setData(event);
        this.bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.getMenu().getItem(0);
        BetDbHelper betDbHelper = new BetDbHelper(this);
        // The badge is created and shown only for a positive count, so zero bets leaves the
        // bet-slip item without a badge.
        int totalBadge = betDbHelper.getBetTotalCount();
        if (totalBadge > 0){
            BadgeDrawable badge = bottomNavigation.getOrCreateBadge(R.id.nav_bet_slip);
            badge.setNumber(totalBadge);
            badge.setVisible(true);
        }

        // Each handled item replaces whatever is in R.id.fragment, makes itself checkable and
        // retitles the action bar. Returning false for any other id leaves the selection
        // unchanged.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {

                case R.id.nav_bet_slip: {
                    item.setCheckable(true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new BetSlipFragment()).commit();
                    getSupportActionBar().setTitle(getResources().getString(R.string.menu_betslip));
                    return true;
                }

                case R.id.nav_favs: {
                    item.setCheckable(true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new FavsFragment()).commit();
                    getSupportActionBar().setTitle(getResources().getString(R.string.menu_favs));
                    return true;
                }

                case R.id.nav_ranking: {
                    item.setCheckable(true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new RankingFragment()).commit();
                    getSupportActionBar().setTitle(getResources().getString(R.string.menu_ranking));
                    return true;
                }
                default:
                    return false;
            }
        });
    }

    public void openExternalPlace () {
        String url = getResources().getString(R.string.premium_tips_url);
        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
        startActivity(viewIntent);
    }

    public boolean getIsDouble() {
        return this.isDouble;
    }

    public BottomNavigationView getbottomNavigation () {
        return bottomNavigation;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Any options item, including home, brings back the event content by replacing the
        // container with a new BetContent. Only when that tagged fragment is already visible does
        // the item go to default handling.
        BetContent mainFragment = (BetContent) getSupportFragmentManager().findFragmentByTag("mainFragment");
        if (mainFragment!=null && mainFragment.isVisible()){
            return super.onOptionsItemSelected(item);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new BetContent(), "mainFragment").commit();
        return true;
    }

    public void setActionBarTitle(String title) {
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
    }

    public String getEvent() {
        return event;
    }

    public BottomNavigationView getbottomView () {
        return bottomNavigation;
    }

    private void setData(String event) {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        // For a slug "abc" the URL is API_URL + "/api/slug/abc?entity=event&lang=" + language +
        // "&odds_format=" + odds format.
        String urlEvent = BuildConfig.API_URL + "/api/slug/" + event + "?entity=event&lang=" + this.preferences.getLanguage()
                + "&odds_format=" + this.preferences.getOddFormat();
        StringRequest getRequest = new StringRequest(Request.Method.GET, urlEvent,
                response -> {
                    try {
                        // Only the "data" object is kept, and it is assigned before the fragment
                        // is placed so it is ready when BetContent is created. On a JSONException,
                        // data is left unchanged and no fragment is placed.
                        data = new JSONObject(response).getJSONObject("data");
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment,
                                new BetContent(), "mainFragment").commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Log.d("ERROR", "error => " + error.toString());
                    Toast.makeText(this, getString(R.string.save_incorrect), Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + preferences.getToken());
                return headers;
            }
        };
        queue.add(getRequest);
    }

    /**
     * Returns null until setData's response has arrived and parsed.
     */
    public JSONObject getData() {
        return data;
    }
}
