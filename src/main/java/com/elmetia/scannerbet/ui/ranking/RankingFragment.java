/*
 * Shows a bookmaker ranking for the bets stored locally, or a plain bookmaker list when none are
 * stored. onCreateView keeps the preferences, the SQLite helper and the RecyclerView in fields,
 * then calls getRankingData with the stored betslip amount. With stored bet ids, that method
 * requests the betslip ranking and installs a RankingAdapter. Without ids, it falls back to
 * getListOfBookmakers, which installs a BookmakersRecyclerViewAdapter on the same RecyclerView.
 * Both paths fill the list from Volley callbacks.
 */
package com.elmetia.scannerbet.ui.ranking;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elmetia.scannerbet.BuildConfig;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.adapters.RankingAdapter;
import com.elmetia.scannerbet.adapters.bookmakers.BookmakersRecyclerViewAdapter;
import com.elmetia.scannerbet.dto.betslip.BetDto;
import com.elmetia.scannerbet.dto.bookmakers.BookmakerDto;
import com.elmetia.scannerbet.dto.ranking.Bookmaker;
import com.elmetia.scannerbet.entity.Bet;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.sqlite.BetDbHelper;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingFragment extends Fragment {

    /**
     * This is the same bookmakers endpoint used by the fallback path, with the stored language
     * appended.
     */
    private static final String URL_BOOKMAKERS = BuildConfig.API_URL + "/api/bookmakers?lang=";

    private SaveSharedPreferences preferences;
    private RankingAdapter rankingAdapter;
    private BetDbHelper betDbHelper;
    /**
     * Both adapters are installed on this one RecyclerView, chosen by whether bets are stored.
     */
    private RecyclerView rankingList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ranking_page, container, false);

        this.preferences = new SaveSharedPreferences(requireContext());
        this.betDbHelper = new BetDbHelper(getContext());
        this.rankingList = root.findViewById(R.id.ranking_list);

        // The stored amount only reaches RankingAdapter; the server request below always sends
        // amount=0.
        int value = preferences.getAmountBetslip();
        // The request is issued before the layout manager is attached below. The adapter is set
        // only in a later Volley callback on the main thread, by which time the manager is in
        // place.
        getRankingData(value);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        this.rankingList.setLayoutManager(llm);

        return root;
    }

    /**
     * Builds the betslip URL from the stored bets and preferences. It then requests the ranking,
     * or falls back to the bookmaker list when the local database holds no bets.
     */
    public void getRankingData(int value) {
        Gson gson = new Gson();
        StringBuilder outcomes = new StringBuilder();
        // Bracketed placeholders are replaced below with the actual query values
        String urlBetSlip = BuildConfig.API_URL + "/api/user/betslip?lang=[LANG]&country=[COUNTRY]&outcome_ids=[OUTCOMES]&amount=[PRICE]&odds_format=[ODD_FORMAT]";
        List<Bet> betList = this.betDbHelper.getAllBets();

        // Each stored bet id gets a trailing comma; for example, ids 11 and 42 give "11,42,", and
        // the last comma is stripped below.
        for (Bet element : betList) {
            outcomes.append(element.getBetId()).append(",");
        }

        // An empty builder means the bet table returned no rows.
        if(StringUtils.isNotEmpty(outcomes.toString())) {
            String lang = preferences.getLanguage();
            outcomes = new StringBuilder(StringUtils.removeEnd(outcomes.toString(), ","));

            // The same language code fills both lang and country, lowercased for country; for
            // example, "ES" gives lang=ES&country=es.
            urlBetSlip = urlBetSlip.replace("[LANG]", lang).replace("[COUNTRY]", lang.toLowerCase());
            urlBetSlip = urlBetSlip.replace("[OUTCOMES]", outcomes.toString())
                    .replace("[PRICE]", "0")
                    .replace("[ODD_FORMAT]", this.preferences.getOddFormat());

            StringRequest mStringRequest = new StringRequest(Request.Method.GET,urlBetSlip,
                    response -> {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Reading success as a string lets both a boolean true and the text
                            // "true" match, ignoring case. A missing key throws JSONException,
                            // which is caught below.
                            String success = jsonObject.get("success").toString();

                            if (StringUtils.equalsAnyIgnoreCase(success, "true")) {
                                JSONObject data = jsonObject.getJSONObject("data");

                                List<BetDto> betDtoList = gson.fromJson(data.getJSONArray("betslip").toString(), new TypeToken<List<BetDto>>(){}.getType());

                                // An empty betslip leaves the current adapter unchanged, so no
                                // ranking is drawn.
                                if (!betDtoList.isEmpty()) {
                                    // The ranking entries come from the "ranking" array inside the
                                    // same data object as the betslip.
                                    List<Bookmaker> bookmakersList = gson.fromJson(data.getJSONArray("ranking").toString(),
                                            new TypeToken<List<Bookmaker>>(){}.getType());

                                    this.rankingAdapter = new RankingAdapter(bookmakersList, value, getContext());
                                    this.rankingList.setAdapter(rankingAdapter);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error -> Toast.makeText(getContext(), "ERROR", Toast.LENGTH_SHORT).show()
            );

            MySingleton.getInstance(getContext()).addToRequestQueue(mStringRequest);
        } else {
            this.getListOfBookmakers();
        }
    }

    /**
     * Requests the bookmaker list for the stored language and shows it in the ranking
     * RecyclerView. Parse and network failures are only logged.
     */
    public void getListOfBookmakers() {
        this.preferences = new SaveSharedPreferences(getContext());

        StringRequest mStringRequest = new StringRequest(Request.Method.GET, RankingFragment.URL_BOOKMAKERS + preferences.getLanguage(),
                response -> {
                    Gson gson = new GsonBuilder().create();
                    try {
                        List<BookmakerDto> listBookmaker = gson.fromJson(new JSONObject(response).getJSONArray("list").toString(),
                                new TypeToken<List<BookmakerDto>>(){}.getType());

                        // requireContext throws if the fragment is detached when the response
                        // arrives, and the catch below then logs that instead of crashing.
                        BookmakersRecyclerViewAdapter myAdapter = new BookmakersRecyclerViewAdapter(this.requireContext(), listBookmaker);
                        this.rankingList.setAdapter(myAdapter);
                    } catch (Exception e) {
                        Log.e("Ranking", "ERROR parse: " + e.toString());
                    }
                },
                error -> Log.e("Ranking","Error petition:" + error.toString()));

        MySingleton.getInstance(getContext()).addToRequestQueue(mStringRequest);
    }
}
