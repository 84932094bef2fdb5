/*
 * Lists bonuses loaded from the server and lets the user filter them by type with three buttons.
 * onCreateView connects the RecyclerView to a BonusAdapter, then queues a GET request whose URL
 * ends with the stored language. When the response arrives, its "bonuses" array is parsed into
 * listBonus and bonuses of type 1 are shown. Each button calls showListByType with 1, 2 or 3,
 * which builds a filtered copy of listBonus and gives it to the adapter, and then
 * changeColorsButtons highlights the pressed button. Until the response is parsed listBonus is
 * empty, so every filter shows no rows.
 */
package com.elmetia.scannerbet.ui.bonus;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elmetia.scannerbet.BuildConfig;
import com.elmetia.scannerbet.ChampionshipActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.adapters.BonusAdapter;
import com.elmetia.scannerbet.dto.bonus.BonusDto;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BonusFragment extends Fragment {

    private final static String TAG = ChampionshipActivity.class.getName();

    private Button freeBetButton;

    private Button welcomeBonusButton;

    private Button specialsButton;

    private BonusAdapter recyclerViewAdapter;

    private SaveSharedPreferences preferences;

    /**
     * Holds the full unfiltered set from the last successful response. The adapter only ever
     * receives filtered copies built from it.
     */
    private List<BonusDto> listBonus = new ArrayList<>();

    /**
     * The query string ends in "lang=", so the stored language code is appended directly as its
     * value.
     */
    private final String URL_BONUS = BuildConfig.API_URL + "/api/bonuses?lang=";

    private MySingleton volley;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.bonus_page, container, false);

        this.preferences = new SaveSharedPreferences(this.getContext());

        freeBetButton = rootView.findViewById(R.id.free_bets);

        welcomeBonusButton = rootView.findViewById(R.id.welcome_bonus);

        specialsButton = rootView.findViewById(R.id.specials);

        RecyclerView recyclerView = rootView.findViewById(R.id.reyclerViewUser);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        this.recyclerViewAdapter = new BonusAdapter(getActivity(), this.listBonus);

        recyclerView.setAdapter(this.recyclerViewAdapter);

        this.volley = new MySingleton(this.getContext());

        StringRequest mStringRequest = new StringRequest(Request.Method.GET, this.URL_BONUS +
                this.preferences.getLanguage(), response -> {

            Gson gson = new GsonBuilder().create();

            try {

                JSONObject json = new JSONObject(response);

                // The anonymous TypeToken subclass keeps the List<BonusDto> element type, which
                // type erasure would otherwise hide from Gson. The field is replaced here, not
                // refilled.
                this.listBonus = gson.fromJson(json.getJSONArray("bonuses").toString(),
                        new TypeToken<List<BonusDto>>() {
                        }.getType());

                this.showListByType(1);

            } catch (Exception e) {
                // A missing "bonuses" key or malformed JSON ends up here. listBonus keeps its
                // previous contents and the list is not redrawn.
                Log.e(TAG, "ERROR parse: " + e.toString());
            }

        }, error -> Log.e(TAG, "Error petition:" + error.toString()));


        // The request goes onto the queue of the shared instance returned by getInstance.
        MySingleton.getInstance(getActivity()).addToRequestQueue(mStringRequest);

        freeBetButton.setOnClickListener(v-> {
            this.showListByType(1);

            changeColorsButtons(freeBetButton, specialsButton, welcomeBonusButton);
        });

        welcomeBonusButton.setOnClickListener(v-> {
            this.showListByType(2);

            changeColorsButtons(welcomeBonusButton, freeBetButton, specialsButton);

        });
        specialsButton.setOnClickListener(v-> {
            this.showListByType(3);

            changeColorsButtons(specialsButton, freeBetButton, welcomeBonusButton);
        });


        return rootView;

    }

    /**
     * Builds a fresh list on every call, so switching filters never changes listBonus. Types are
     * compared with equals, so a call with 2 keeps exactly the bonuses whose getType() equals 2.
     * If none match, the adapter receives an empty list.
     */
    public void showListByType(Integer type) {

        List<BonusDto> list = new ArrayList<>();

        for (BonusDto bonus : this.listBonus) {
            if (bonus.getType().equals(type)) {
                list.add(bonus);
            }
        }
        this.recyclerViewAdapter.loadBonus(list);
        this.recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * The first button gets the yellow background and dark text, and the other two are reset to
     * black with white text. Callers therefore pass the pressed button first and the other two in
     * any order.
     */
    public void changeColorsButtons(Button select, Button unselect, Button unselect2) {

        select.setBackgroundResource(R.color.yellow_button);
        select.setTextColor(Color.parseColor("#1C2727"));
        unselect.setBackgroundResource(R.color.black_background_button);
        unselect.setTextColor(Color.WHITE);
        unselect2.setBackgroundResource(R.color.black_background_button);
        unselect2.setTextColor(Color.WHITE);

    }
}
