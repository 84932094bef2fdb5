/*
 * Shows a sport chooser in the activity's spinner and, for the chosen sport, a list of top
 * tournaments and an expandable list of countries with their tournaments, both filled from one
 * menu request. onCreateView also reads a "fragment" argument that opens the share sheet, the
 * store page or the premium tips page, and it makes the bottom navigation items uncheckable.
 * Choosing a spinner entry either widens the spinner to all sports, for the "more" entry, or sends
 * the request. The response handler filters "top" by sport title, swaps the top adapter's list,
 * and picks a flat or grouped adapter depending on whether the sport lists countries directly or
 * under children. The chosen position is kept in preferences, and the spinner layout is shown on
 * create and hidden in onDestroyView.
 */
package com.elmetia.scannerbet.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elmetia.scannerbet.BuildConfig;
import com.elmetia.scannerbet.DateMatchesActivity;
import com.elmetia.scannerbet.MainActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.adapters.home.DummyParentDataItem;
import com.elmetia.scannerbet.adapters.home.RecyclerDataAdapter;
import com.elmetia.scannerbet.adapters.home.RecyclerDataAdapterSpecialSports;
import com.elmetia.scannerbet.adapters.home.RenownedAdapter;
import com.elmetia.scannerbet.dto.home.Children;
import com.elmetia.scannerbet.dto.home.Country;
import com.elmetia.scannerbet.dto.menu.Sport;
import com.elmetia.scannerbet.dto.menu.Tournament;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.sqlite.SportDbHelper;
import com.elmetia.scannerbet.utils.DateUtility;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.Utils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Belongs to the activity's layout, not to this fragment's view; it is looked up in
     * onCreateView and reused by fillSpinnerValues and by the all-matches click handler.
     */
    private Spinner spinner;

    private SaveSharedPreferences preferences;
    private SportDbHelper sportDbHelper;
    private RecyclerView expandableRecyclerView;
    /**
     * Hidden whenever the chosen sport has no top tournaments.
     */
    private LinearLayout topLayout;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        preferences = new SaveSharedPreferences(requireContext());

        View root = inflater.inflate(R.layout.home_page, container, false);
        // The activity's spinner layout is shown while Home is on screen, and onDestroyView hides
        // it again.
        requireActivity().findViewById(R.id.spinner_layout).setVisibility(View.VISIBLE);
        sportDbHelper = new SportDbHelper(requireContext());
        Bundle bundle = getArguments();
        if (bundle != null) {
           handleFragments(bundle);
        }
        RecyclerView listViewTop = root.findViewById(R.id.list_view_home_top);
        topLayout = root.findViewById(R.id.top_layout);
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        listViewTop.setLayoutManager(llm);
        // Starts empty; the first response replaces it through setNewList.
        List<Tournament> tournaments = new ArrayList<>();
        listViewTop.setNestedScrollingEnabled(false);
        listViewTop.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        LinearLayout allMatches = root.findViewById(R.id.button_all_matches);
        BottomNavigationView bottomNavigation = ((MainActivity)requireActivity()).getbottomView();
        // Makes every bottom navigation item uncheckable, so none of them appears selected while
        // Home is shown.
        for(int i = 0; i < bottomNavigation.getMenu().size();i ++){
            bottomNavigation.getMenu().getItem(i).setCheckable(false);
        }

        expandableRecyclerView = root.findViewById(R.id.expandable_recicler_view);
        expandableRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        expandableRecyclerView.setNestedScrollingEnabled(false);
        expandableRecyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        RenownedAdapter adapter = new RenownedAdapter(tournaments, getContext(), expandableRecyclerView);
        listViewTop.setAdapter(adapter);
        spinner = requireActivity().findViewById(R.id.spinner);
        // The listener is attached after the adapter; a spinner reports its current selection to a
        // newly set listener once it is laid out, which sends the first request.
        fillSpinnerValues(sportDbHelper.getListSports(preferences.getLanguage()), false);
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        String sportSelected = parentView.getItemAtPosition(position).toString();
                        // The "more" entry does not load data and its position is not saved: it
                        // refills the spinner with every sport and reopens the drop-down.
                        if(sportSelected.equalsIgnoreCase(getResources().getString(R.string.more))){
                            fillSpinnerValues(sportDbHelper.getListSports(preferences.getLanguage()), true);
                            spinner.performClick();
                        } else {
                            sendAndRequestResponseHome(adapter,sportSelected, expandableRecyclerView);
                            // The saved index is a position in whichever list the spinner holds at
                            // that moment; fillSpinnerValues uses it both to choose the short or
                            // full list and to restore the selection.
                            preferences.setSportSelected(position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
        allMatches.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(),DateMatchesActivity.class);
            Date date = new Date();
            // The spinner's displayed title is used for the intent title and, through
            // Utils.getSlug, for the sport extra. The date is formatted with Locale.US so its
            // digits stay in yyyy-MM-dd form, while the title uses the device locale.
            String sport = spinner.getSelectedItem().toString();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String stringDate = dateFormat.format(date);
            intent.putExtra("date", stringDate);
            intent.putExtra("title", sport + " " + DateUtility.getDateStringFromDate(date, Locale.getDefault()));
            intent.putExtra("sport", Utils.getSlug(sport));
            v.getContext().startActivity(intent);
        });

        return root;
    }

    /**
     * Any "fragment" value other than "share" or "rate" opens the premium tips page.
     */
    private void handleFragments(Bundle bundle){
        if(bundle.getString("fragment").equals("share")){
            handleShareRequest();
        } else if(bundle.getString("fragment").equals("rate")){
            handleRate();
        } else{
            handlePremiumTips();
        }

    }

    private void handlePremiumTips(){
        String url = getResources().getString(R.string.premium_tips_url);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }


    /**
     * Tries the market: scheme first; if no activity handles it, ActivityNotFoundException
     * triggers the web store page for the same package name.
     */
    private void handleRate(){
        String appName = requireContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
    }
    /**
     * Wraps a plain-text send intent carrying the link in a chooser that has no title.
     */
    private void handleShareRequest(){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String shareLink = "https://betapp.example/?share";
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        sendIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        startActivity(shareIntent);
    }
    @Override
    public void onResume() {
        // Clears the action bar title every time Home resumes.
        super.onResume();
        ((MainActivity) requireActivity()).setActionBarTitle("");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.main,menu);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireActivity().findViewById(R.id.spinner_layout).setVisibility(View.GONE);
    }

    /**
     * Requests the whole menu on every spinner choice; filter is the displayed sport title, and it
     * is used both to filter "top" and to find the sport in "list".
     */
    private void sendAndRequestResponseHome(RenownedAdapter adapter, String filter, RecyclerView expandableRecyclerView) {
        //RequestQueue initialized
        RequestQueue queue = MySingleton.getInstance(requireContext()).getRequestQueue();

        String urlMenu = BuildConfig.API_URL + "/api/menu?lang=" + preferences.getLanguage();

        //String Request initialized

        StringRequest getRequest = new StringRequest(Request.Method.GET, urlMenu, response -> {
            // An answer that arrives after the user has left Home is dropped.
            if (!isAdded()) return;
            GsonBuilder builder = new GsonBuilder();
            Gson mGson = builder.create();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjectTournaments = jsonObject.getJSONObject("tournaments");
                JSONArray topArray = jsonObjectTournaments.getJSONArray("top");
                ArrayList<Tournament> listTop = getListOfTournament(mGson,topArray, filter);
                // The top section is hidden when nothing matches the filter, so no empty header is
                // shown.
                if(listTop.isEmpty()){
                    topLayout.setVisibility(View.GONE);
                } else {
                    topLayout.setVisibility(View.VISIBLE);
                }
                adapter.setNewList(listTop);
                adapter.notifyDataSetChanged();
                JSONObject jsonObjectListOfSports = jsonObjectTournaments.getJSONObject("list");
                // A TypeToken is needed because a plain Map class would not tell Gson to build
                // Sport values.
                Type sportMapType = new TypeToken<Map<String, Sport>>(){}.getType();
                Map<String, Sport> sportMap = mGson.fromJson(jsonObjectListOfSports.toString(), sportMapType);
                // The "list" object is keyed by the English sport name, so the database maps the
                // displayed title and language back to that key. If the sport is absent the result
                // is null, and the else branch clears the expandable list.
                Sport sport = sportMap.getOrDefault(sportDbHelper.getSportEnglishLang(filter, preferences.getLanguage()),null);

                RecyclerDataAdapter recyclerDataAdapter;
                RecyclerDataAdapterSpecialSports recyclerDataAdapterSpecialSports;
                if(sport != null ){
                    Map<String, ArrayList<DummyParentDataItem>> mapSport = getDataToPass(sport);
                    // The "NORMAL" key is present only when the sport has countries directly;
                    // otherwise the keys are child titles and the grouped adapter is used.
                    if(mapSport.containsKey("NORMAL")){
                        recyclerDataAdapter = new RecyclerDataAdapter(mapSport.get("NORMAL"),
                                requireContext(),sport.getSlug(),adapter);
                        expandableRecyclerView.setAdapter(recyclerDataAdapter);
                    } else {
                        recyclerDataAdapterSpecialSports = new RecyclerDataAdapterSpecialSports(mapSport,
                                requireContext(), sport.getSlug(),adapter);
                        expandableRecyclerView.setAdapter(recyclerDataAdapterSpecialSports);
                    }

                } else{
                    // With no matching sport, an empty adapter replaces the previous one, using
                    // the uppercased filter as the slug.
                    recyclerDataAdapter = new RecyclerDataAdapter(new ArrayList<>(),
                            requireContext(), filter.toUpperCase(), adapter);
                    expandableRecyclerView.setAdapter(recyclerDataAdapter);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.d("ERROR","error => "+error.toString())){
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String token = preferences.getToken();
                if(StringUtils.isNotEmpty(token)){
                    headers.put("Authorization", "Bearer " + token);
                }
                return headers;
            }
        };
        queue.add(getRequest);
    }

    /**
     * Keeps only the tournaments whose sport title equals the filter exactly; the comparison is
     * case-sensitive.
     */
    private ArrayList<Tournament> getListOfTournament(Gson mGson, JSONArray jsonArray, String filter) throws JSONException {

        ArrayList<Tournament> list = new ArrayList<>();
        for(int i = 0; i < jsonArray.length(); i++) {
            String element = jsonArray.getString(i);
            Tournament tournament = mGson.fromJson(element, Tournament.class);
            if(tournament.getSport().getTitle().equals(filter)){
                list.add(tournament);
            }
        }

        return list;
    }

    /**
     * Produces one of two shapes. If the sport has countries, the result is a single "NORMAL"
     * entry. Otherwise each child that has countries gets an entry under its title. For example,
     * children A (with countries) and B (without) give only A. The result can be empty, and
     * because it is a HashMap the group order is not kept.
     */
    private Map<String, ArrayList<DummyParentDataItem>> getDataToPass(Sport sport){
        Map<String, ArrayList<DummyParentDataItem>> map = new HashMap<>();
        Map<String,Country> countries;
        List<Children> children;
        countries = sport.getCountries();
        if(countries != null){
            ArrayList<DummyParentDataItem> arrDummyData = fillChildrenRecyclerView(countries);
            map.put("NORMAL",arrDummyData);
        } else{
            children = sport.getChildren();
            if(!children.isEmpty()){
                for(Children child: children){
                    countries = child.getCountries();
                    if(countries != null){
                        map.put(child.getTitle(), fillChildrenRecyclerView(countries));
                    }
                }
            }
        }
        return map;
    }

    /**
     * Each country becomes one parent row holding the country name and its own copy of that
     * country's tournament list.
     */
    private ArrayList<DummyParentDataItem> fillChildrenRecyclerView(Map<String,Country> countries){
        ArrayList<DummyParentDataItem> listItems = new ArrayList<>();
        countries.forEach((key,value) -> {

            ArrayList<Tournament> childDataItems = new ArrayList<>(value.getTournaments());
            listItems.add(new DummyParentDataItem(value.getCountry(),childDataItems));

        });
        return listItems;
    }

    /**
     * When allElements is false and the saved position is at most 5, the spinner shows the first
     * five sports plus "more", six entries at positions 0 to 5; values needs at least five entries
     * for this. For example, a saved position of 3 shows the short list with item 3 selected,
     * while a saved position of 7 shows the full list with item 7 selected.
     */
    private void fillSpinnerValues(List<String> values, boolean allElements) {
        int i = preferences.getSportSelected();
        List<String> spinnerList;
        if(!allElements && i<=5){

            spinnerList = values.subList(0,5);
            String text = getResources().getString(R.string.more);
            spinnerList.add(text);
        } else{
            spinnerList = values;
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_item, spinnerList);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setVisibility(View.VISIBLE);
        // Position 0 is already the spinner's default selection, so setSelection is only called
        // for positions above 0.
        if(i > 0){
            spinner.setSelection(preferences.getSportSelected());
        }
    }


}
