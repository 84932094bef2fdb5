/*
 * Fills the fee tab of an event page. The "odds" array from the activity's event JSON is copied
 * into a list of strings. That list, the event JSON and the allBets RecyclerView go to a
 * FeeAdapter, which drives the horizontal possibleBets list.
 */
package com.elmetia.scannerbet.ui.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.EventActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.adapters.bet.FeeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BetFragment extends Fragment {

    private View root;

    private RecyclerView possibleBets;

    private RecyclerView allBets;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.bet_content_fragment, container, false);

        JSONObject event_info = ((EventActivity) this.getActivity()).getData();


        this.findViewsById();

        // Lets allBets scroll with its enclosing container instead of handling nested scrolling
        // itself.
        this.allBets.setNestedScrollingEnabled(false);

        try {

            JSONArray oddsJsonArray = event_info.getJSONArray("odds");

            List<String> odds = new ArrayList<>();

            // Each element is read with getString, so entries that are not strings are converted
            // to their text form.
            for (int i = 0; i < oddsJsonArray.length(); i++) {

                odds.add(oddsJsonArray.getString(i));

            }

            FeeAdapter feeAdapter = new FeeAdapter(odds, event_info, this.allBets, this.getActivity());

            LinearLayoutManager llm = new LinearLayoutManager(this.getActivity());

            llm.setOrientation(LinearLayoutManager.HORIZONTAL);

            this.possibleBets.setAdapter(feeAdapter);

            this.possibleBets.setLayoutManager(llm);


        } catch (Exception ex) {

            // A missing or non-array "odds" ends up here, leaving possibleBets with no adapter and
            // so no rows.
            ex.printStackTrace();
        }


        return root;

    }

    private void findViewsById() {
        this.possibleBets = root.findViewById(R.id.possible_bets);
        this.allBets = root.findViewById(R.id.all_bets);
    }
}
