/*
 * Shows forecast tips for an event, plus a join button that opens an external page for users
 * without the premium_tips subtype. The tips come from the fourth entry (index 3) of
 * content.blocks in the activity's event JSON. Each tip's outcomes are flattened into
 * ForecastEvent rows for a vertical RecyclerView. If any expected key is missing, the list is
 * hidden and the no-data views are shown instead.
 */
package com.elmetia.scannerbet.ui.event;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.EventActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.adapters.bet.ForecastAdapter;
import com.elmetia.scannerbet.dto.forecast.ForecastEvent;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastFragment extends Fragment {


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.forecast_event_page, container, false);

        SaveSharedPreferences preferences = new SaveSharedPreferences(getActivity());

        RecyclerView forecastRecyclerView = root.findViewById(R.id.forecastRecyclerView);

        JSONObject data = ((EventActivity) getActivity()).getData();

        try {
            // The block position is fixed: blocks must have at least four entries and the fourth
            // must carry "tips". Otherwise a JSONException switches the page to the no-data views.
            JSONArray tips = data.getJSONObject("content").getJSONArray("blocks").getJSONObject(3).getJSONArray("tips");

            List<ForecastEvent> forecastEventList = new ArrayList<>();

            if (tips != null) {

                // Produces one row per outcome, each repeating its tip's title. For example, two
                // tips with 3 and 2 outcomes give 5 rows.
                for (int i = 0; i < tips.length(); i++) {
                    JSONObject tip = tips.getJSONObject(i);
                    String bet = tip.getString("title");
                    JSONArray outcomes = tip.getJSONArray("outcomes");

                    for (int j = 0; j < outcomes.length(); j++) {
                        String forecast = outcomes.getJSONObject(j).getString("title");
                        String fee = outcomes.getJSONObject(j).getString("value");
                        String bookmaker = outcomes.getJSONObject(j).getJSONObject("bookmaker").getString("title");
                        ForecastEvent forecastEvent = new ForecastEvent(bet, forecast, fee, bookmaker);
                        forecastEventList.add(forecastEvent);
                    }
                }
            }

            // The adapter is set only after the whole loop succeeds, so a failure midway shows no
            // partial list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            ForecastAdapter adapter = new ForecastAdapter(forecastEventList, getActivity());
            forecastRecyclerView.setAdapter(adapter);
            forecastRecyclerView.setLayoutManager(layoutManager);


        } catch (JSONException e) {
            // Hides the list container and shows both no-data messages.
            root.findViewById(R.id.parent_linear).setVisibility(View.GONE);
            root.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            root.findViewById(R.id.error_not_found).setVisibility(View.VISIBLE);
        }

        Log.d("subtype", preferences.getSubType());

        // The listener is attached only for other subtypes; for premium_tips the button gets no
        // click action here.
        if (! preferences.getSubType().equals("premium_tips")) {
            root.findViewById(R.id.join_button).setOnClickListener(v -> {

                String url = getResources().getString(R.string.premium_tips_url);

                // The URL opens in whatever app handles links.
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                startActivity(viewIntent);

            });
        }

        return root;

    }
}
