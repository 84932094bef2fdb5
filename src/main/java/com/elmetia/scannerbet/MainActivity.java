/*
 * Sets up the app's main screen. It queues a request that fills BookmakerUtility.bookmakerUrl,
 * applies the stored language to the resources and then wires the toolbar, drawer and bottom
 * navigation to one NavController. SaveSharedPreferences is read throughout: language for the
 * locale and both menu requests, login state for the drawer header, and the token for the menu
 * request's header. Building the options menu starts a request whose tournament keys become the
 * active sports in SportDbHelper. The toolbar's search and calendar actions open SearchActivity or
 * a calendar dialog for the sport picked in the spinner.
 */
package com.elmetia.scannerbet;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elmetia.scannerbet.dto.menu.Sport;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.sqlite.BetDbHelper;
import com.elmetia.scannerbet.sqlite.SportDbHelper;
import com.elmetia.scannerbet.ui.betslip.BetSlipFragment;
import com.elmetia.scannerbet.utils.BookmakerUtility;
import com.elmetia.scannerbet.utils.CalendarHelper;
import com.elmetia.scannerbet.utils.FlagUtility;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private AppBarConfiguration mAppBarConfiguration;
    private Activity activity;
    private BottomNavigationView bottomNavigation;
    private SaveSharedPreferences preferences;
    private SportDbHelper sportDbHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept as a field because the response callback in prepareSports uses it after onCreate
        // has returned.
        sportDbHelper = new SportDbHelper(this);
        // Only queues the request; the bookmaker map is filled later when the response arrives, so
        // code that reads it right after startup may still find it empty.
        this.setBookmakerUrl();
        super.onCreate(savedInstanceState);
        // Forces the light theme whatever the system night setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        activity = this;
        preferences = new SaveSharedPreferences(this);


        SportDbHelper sportDbHelper = new SportDbHelper(this);
        sportDbHelper.fillDataSportLanguage();
        String lang = checkLanguage();
        BetDbHelper betDbHelper = new BetDbHelper(this);
        // Runs before setContentView so the layout is inflated with strings for the stored
        // language.
        changeLocale(lang);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        bottomNavigation = findViewById(R.id.bottom_navigation);


        // The drawer header holds both the sign-in button and the username button; the login check
        // below decides which one is shown.
        View headerView = navigationView.getHeaderView(0);
        Button buttonSignIn = headerView.findViewById(R.id.button_sign_in);
        Button buttonUsername = headerView.findViewById(R.id.buttonUser);
        MenuItem itemRate = navigationView.getMenu().findItem(R.id.nav_rate);
        MenuItem itemShare = navigationView.getMenu().findItem(R.id.nav_share);
        MenuItem itemBetSlip = bottomNavigation.getMenu().findItem(R.id.nav_bet_slip);
        MenuItem itemRanking= bottomNavigation.getMenu().findItem(R.id.nav_ranking);
        MenuItem itemFavs = bottomNavigation.getMenu().findItem(R.id.nav_favs);
        // Favourites is disabled by its own click and enabled again by the bet slip and ranking
        // clicks, so it can't be picked again while it is the current item.
        itemFavs.setEnabled(true);
        MenuItem itemHome = navigationView.getMenu().findItem(R.id.nav_home);
        // Home stays the top-level destination of the app bar setup below even though its drawer
        // entry is hidden.
        itemHome.setVisible(false);

        // The badge is created only when the count is above zero; with no bets nothing is drawn.
        int totalBadge = betDbHelper.getBetTotalCount();
        if (totalBadge > 0) {
            BadgeDrawable badge = bottomNavigation.getOrCreateBadge(R.id.nav_bet_slip);
            badge.setNumber(totalBadge);
            badge.setVisible(true);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, new BetSlipFragment());

        // Returning false leaves the click unconsumed, so the navigation set up on the bottom bar
        // at the end of onCreate still moves to the destination.
        itemBetSlip.setOnMenuItemClickListener(item -> {
            item.setCheckable(true);
            itemFavs.setEnabled(true);
            return false;
        });

        itemFavs.setOnMenuItemClickListener(item -> {
            item.setCheckable(true);
            item.setEnabled(false);
            return false;
        });

        itemRanking.setOnMenuItemClickListener(item -> {
            item.setCheckable(true);
            itemFavs.setEnabled(true);
            return false;
        });


        // Tries the store app first; if no activity handles the market scheme, the
        // ActivityNotFoundException falls back to the web page for the same package. Returning
        // true consumes the click so the drawer does not also navigate.
        itemRate.setOnMenuItemClickListener(item -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            return true;
        });

        // Sends a fixed text through the system share chooser and consumes the click.
        itemShare.setOnMenuItemClickListener(item -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://oddsfinder.example/?share");
            sendIntent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(sendIntent, null);
            startActivity(shareIntent);
            return true;
        });

        // When logged in, the username button replaces the sign-in button and shows the stored
        // user name in yellow; otherwise the layout's own visibility is kept.
        if (preferences.isLogIn()) {
            String username = preferences.getUser();
            buttonSignIn.setVisibility(View.GONE);
            buttonUsername.setText(username);
            buttonUsername.setVisibility(View.VISIBLE);
            buttonUsername.setTextColor(ContextCompat.getColor(this, R.color.yellow));
        }

        buttonSignIn.setOnClickListener(l -> {
            Intent newIntent = new Intent(activity, LoginActivity.class);
            startActivity(newIntent);
        });
        buttonUsername.setOnClickListener(l -> {
            Intent newIntent = new Intent(activity, EditUserActivity.class);
            startActivity(newIntent);
        });


        // Home is the only top-level destination, so the toolbar shows the drawer icon there and
        // an Up arrow on every other destination.
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_home)
                .setOpenableLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        NavigationUI.setupWithNavController(bottomNavigation, navController);

    }

    /**
     * Returns the bottom bar found in onCreate; it is null until onCreate has reached that lookup.
     */
    public BottomNavigationView getbottomView() {
        return this.bottomNavigation;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            Intent newIntent = new Intent(activity, SearchActivity.class);
            startActivity(newIntent);
            return true;
        } else if(id ==R.id.action_calendar) {
            // The calendar action needs a view with id spinner in the current layout; the text of
            // its selected item is passed to CalendarHelper along with the freshly inflated dialog
            // view.
            Spinner spinner = findViewById(R.id.spinner);
            String sportSelected = spinner.getSelectedItem().toString();
            View viewCalendar = getLayoutInflater().inflate(R.layout.calendar_dialog, null);
            CalendarHelper.createCalendarDialog(this, viewCalendar, sportSelected);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Each time the options menu is built, a new menu request is sent and the active sports
        // are refreshed.
        prepareSports();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // NavigationUI opens the drawer on the top-level destination or pops the back stack
        // elsewhere; the activity's default Up handling runs only if it does neither.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    private String checkLanguage() {
        return preferences.getLanguage();
    }


    /**
     * Change ActionBar title
     *
     * @param title set title on action bar
     */
    public void setActionBarTitle(String title) {
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
    }

    /**
     * Change locale
     *
     * @param lang Language to change to
     */
    public void changeLocale(String lang) {
        // The language code from preferences, for example "es", becomes both the process default
        // locale and the locale of this activity's resources.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        new FlagUtility(this, true);
    }

    public void openExternalPlace() {

        // The target address comes from a string resource and is opened with whatever app handles
        // ACTION_VIEW for it.
        String url = getResources().getString(com.elmetia.scannerbet.R.string.premium_tips_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }


    private void prepareSports() {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();
        // The stored language goes into the query, so the menu names come back in that language.
        String urlMenu = BuildConfig.API_URL + "/api/menu?lang=" + preferences.getLanguage();
        StringRequest getRequest = new StringRequest(Request.Method.GET, urlMenu,
                response -> {
                    GsonBuilder builder = new GsonBuilder();
                    Gson mGson = builder.create();
                    JSONObject jObjItems;
                    try {
                        // Expects a body shaped like {"tournaments":{"list":{...}}}; with
                        // {"list":{"football":{...},"tennis":{...}}} the key list becomes
                        // ["football","tennis"].
                        jObjItems = new JSONObject(response).getJSONObject("tournaments").getJSONObject("list");
                        Type sportMapType = new TypeToken<Map<String, Sport>>() {
                        }.getType();
                        Map<String, Sport> sportMap = mGson.fromJson(jObjItems.toString(), sportMapType);

                        List<String> lista = new ArrayList<>(sportMap.keySet());
                        // Only the map keys are passed on; the parsed Sport values are not used
                        // here.
                        sportDbHelper.prepareSportsActive(lista);
                    } catch (JSONException e) {
                        // A malformed body or missing key is only logged, and the active sports
                        // are left as they were.
                        e.printStackTrace();
                    }
                },
                error -> Log.d("ERROR", "error => " + error.toString())
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String token = preferences.getToken();
                // The Authorization header is added only for a non-empty token; otherwise the
                // request goes out with no headers.
                if (StringUtils.isNotEmpty(token)) {
                    headers.put("Authorization", "Bearer " + token);
                }
                return headers;
            }
        };
        queue.add(getRequest);
    }



    private void notifications() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "notification.queue";
            String description = "test";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("test.channel", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "test.channel")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Miercoles 10")
                .setContentText("Hoy juega el madrid")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        notificationManager.notify(12345, builder.build());
    }


    private void setBookmakerUrl() {
        RequestQueue queue = MySingleton.getInstance(this).getRequestQueue();

        StringRequest mStringRequest;
        String url = BuildConfig.API_URL + "/api/bookmakers?";
        mStringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                // Keys are lowercased titles, so lookups must lowercase too; titles that differ
                // only in case, such as "Bet365" and "bet365", share one key and the later entry
                // wins.
                for (int i = 0; i < jsonArray.length(); i++) {
                    BookmakerUtility.bookmakerUrl.put(jsonArray.getJSONObject(i).getString("title").toLowerCase(),
                            jsonArray.getJSONObject(i).getString("website_url"));
                }
            } catch (Exception e) {
                // Any failure stops the loop, but entries already put in the map stay there.
                e.printStackTrace();
            }

        }, error -> Log.e("TAG", "Error petition:" + error.toString()));
        queue.add(mStringRequest);
    }

}
