/*
 * Hosts an event page made of a header describing the match and a container, R.id.fragment, that
 * holds one of three child fragments chosen by tabs. onCreateView inserts a double-event or
 * single-event header layout, depending on EventActivity. findViewsById then looks up the views
 * and installs the tab listeners, and setData fills the header from the activity's event JSON and
 * adds BetFragment as the first child. currentTab holds the tab indicator painted yellow, starting
 * on the fee tab. Each tab click repaints the old indicator white, paints its own yellow and swaps
 * the child fragment.
 */
package com.elmetia.scannerbet.ui.event;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elmetia.scannerbet.EventActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.sqlite.SportDbHelper;
import com.elmetia.scannerbet.utils.DateUtility;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.SportImage;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BetContent extends Fragment {
    private TextView localName;
    private TextView visitantName;

    private ImageView visitant;
    private ImageView local;

    private TextView matchDate;
    private TextView matchTime;

    private String sport;
    private SaveSharedPreferences preferences;

    private RelativeLayout sportBackground;
    private LinearLayout feeTab;
    private LinearLayout forecastTab;
    private LinearLayout summaryTab;

    private ImageView clockImage;
    private TextView doubleMatchesNames;

    /**
     * Read once from EventActivity. It selects the header layout and decides whether setData fills
     * the two team slots or the single combined names text.
     */
    private boolean doubleEvent;

    private View changeToFee;
    private View changeToForecast;
    private View changeToSummary;

    private View root;
    /**
     * Indicator of the selected tab. Each tab listener resets this one to white before replacing
     * it, so exactly one indicator is yellow after a click.
     */
    private View currentTab;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.bet_page, container, false);

        BottomNavigationView bottomNavigation;

        doubleEvent = ((EventActivity) getActivity()).getIsDouble();

        RelativeLayout rl = root.findViewById(R.id.modifiable_ll);

        View dynamic;

        // The header is added to rl before findViewsById runs, so lookups on root also reach the
        // views inside the inserted layout.
        if (doubleEvent) {

            dynamic = inflater.inflate(R.layout.event_double_view, null);

            rl.addView(dynamic);

        } else {
            dynamic = inflater.inflate(R.layout.event_normal_view, null);

            rl.addView(dynamic);
        }

        preferences = new SaveSharedPreferences(this.getActivity());

        // Must run before setData, which writes into the fields set here, and before any click,
        // since the listeners read currentTab.
        findViewsById();

        setData();

        bottomNavigation = ((EventActivity) getActivity()).getbottomNavigation();

        // Every item is made uncheckable, so no bottom navigation entry appears selected on this
        // page.
        for (int i = 0; i < bottomNavigation.getMenu().size(); i++) {
            bottomNavigation.getMenu().getItem(i).setCheckable(false);
        }

        return root;

    }

    private void findViewsById() {

        visitant = root.findViewById(R.id.visitant);
        local = root.findViewById(R.id.local);
        matchDate = root.findViewById(R.id.match_date);
        matchTime = root.findViewById(R.id.match_time);
        visitantName = root.findViewById(R.id.text_visitant);
        localName = root.findViewById(R.id.text_local);
        changeToFee = root.findViewById(R.id.change_to_fee);
        changeToForecast = root.findViewById(R.id.change_to_forecast);
        changeToSummary = root.findViewById(R.id.change_to_summary);
        doubleMatchesNames = root.findViewById(R.id.text_names);
        clockImage = root.findViewById(R.id.clock);
        sportBackground = root.findViewById(R.id.match_background);
        feeTab = root.findViewById(R.id.fee);
        forecastTab = root.findViewById(R.id.forecast);
        summaryTab = root.findViewById(R.id.summary);

        setOnButtonsFragmentAction();

        // Fee is the starting tab, matching the BetFragment that setData adds first.
        currentTab = changeToFee;
    }

    private void setOnButtonsFragmentAction() {

        // replace removes whatever child is in the container, so only one of the three fragments
        // is shown at a time. Clicking the active tab again builds a new instance.
        forecastTab.setOnClickListener(v -> {
            currentTab.setBackgroundColor(Color.WHITE);

            changeToForecast.setBackgroundColor(getResources().getColor(R.color.yellow));
            currentTab = changeToForecast;

            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, new ForecastFragment())
                    .commit();
        });

        summaryTab.setOnClickListener(v -> {
            currentTab.setBackgroundColor(Color.WHITE);

            changeToSummary.setBackgroundColor(getResources().getColor(R.color.yellow));

            currentTab = changeToSummary;

            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, new SummaryFragment())
                    .commit();
        });

        feeTab.setOnClickListener(v -> {
            currentTab.setBackgroundColor(Color.WHITE);

            changeToFee.setBackgroundColor(getResources().getColor(R.color.yellow));

            currentTab = changeToFee;

            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, new BetFragment())
                    .commit();

        });
    }


    private void setImage(ImageView img, String logo) {

        // JSONObject.getString turns a JSON null into the text "null". That text therefore means
        // no logo, and the generic drawable is shown instead of a Glide load.
        if (!logo.equals("null")) {
            Glide.with(this.getActivity())
                    .load(Uri.parse(logo))
                    .into(img);
        } else {

            img.setImageResource(R.drawable.generic);

        }
    }

    private void setData() {

        SportDbHelper sportDbHelper = new SportDbHelper(this.getActivity());

        try {
            JSONObject event_info = ((EventActivity) this.getActivity()).getData();

            JSONArray event_teams = event_info.getJSONArray("teams");

            String visitante_name = event_teams.getJSONObject(0).getString("title");

            String event_date = event_info.getString("date");

            JSONObject tournament = event_info.getJSONObject("tournament");

            JSONObject sportJson = tournament.getJSONObject("sport");

            this.sport = sportJson.getString("title");


            // The sport title is mapped through SportDbHelper with the stored language before
            // SportImage picks the background from it.
            this.sport = sportDbHelper.getSportEnglishLang(this.sport, this.preferences.getLanguage());


            //Changes sport background
            this.sportBackground.setBackground(ResourcesCompat.getDrawable(this.getContext().getResources(), SportImage.getSportBackGround(this.sport), null));

            // Uses add rather than replace because this is the first child; the tab listeners
            // replace it later.
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment, new BetFragment())
                    .commit();

            // For a single event, teams[0] fills the visitor image and name and teams[1] fills the
            // local ones. A double event instead shows "teams[1] - teams[0]" in one text view.
            if (!doubleEvent) {

                String visitante_logo = event_teams.getJSONObject(0).getString("logo");

                this.setImage(this.visitant, visitante_logo);

                String local_logo = event_teams.getJSONObject(1).getString("logo");

                this.setImage(this.local, local_logo);

                localName.setText(event_teams.getJSONObject(1).getString("title"));

                visitantName.setText(visitante_name);

            } else {

                doubleMatchesNames.setText(event_teams.getJSONObject(1).getString("title") + " - " +
                        event_teams.getJSONObject(0).getString("title"));
            }

            // Expects the date string to start as YYYY-MM-DD, then a separator at index 10, then
            // HH:MM at indexes 11 to 15. substring(11, 16) takes that HH:MM.
            matchDate.setText(DateUtility.stringMysqlFormatToEventFormat(event_date.substring(0, 10), Locale.getDefault()));

            matchTime.setText(event_date.substring(11, 16));

            ((EventActivity) this.getActivity()).setActionBarTitle(event_info.getString("title"));

            this.clockImage.setImageResource(R.drawable.example_clock);

        } catch (Exception e) {
            // Any failure, such as a missing key or a date string that is too short, skips the
            // remaining steps. If it happens before the add, no child fragment is shown.
            e.printStackTrace();
        }
    }
}
