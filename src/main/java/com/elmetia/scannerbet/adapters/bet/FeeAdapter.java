/*
 * Shows one button per market title and, in a separate RecyclerView, the outcomes of the selected
 * market. The constructor sets up that list and shows the first market, and a button tap replaces
 * its adapter with a new ExpandableFeeAdapter for the tapped market. getData turns the event JSON
 * into BestBet items: it finds the market by title, builds one BestBet per outcome with every
 * bookmaker's quote and the best one, then orders them by the market's list array. index records
 * which button is highlighted.
 */
package com.elmetia.scannerbet.adapters.bet;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.utils.OddFormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeeAdapter extends RecyclerView.Adapter<FeeAdapter.ViewHolder> {
    private List<String> possiblesBets;
    private JSONObject data;
    /**
     * The outcome list this adapter drives; its adapter is replaced on each market change.
     */
    private RecyclerView allBets;
    private Context context;
    /**
     * Position of the highlighted button; starts at 0 to match the market the constructor shows.
     */
    private int index;

    public FeeAdapter(List<String> possiblesBets, JSONObject data, RecyclerView allBets, Context context) {
        this.possiblesBets = possiblesBets;
        this.data = data;
        this.allBets = allBets;
        index = 0;

        LinearLayoutManager llm = new LinearLayoutManager(this.allBets.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        this.allBets.setLayoutManager(llm);

        // Adds a divider between outcome rows in the list's vertical orientation.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.allBets.getContext(),
                llm.getOrientation());

        this.allBets.addItemDecoration(dividerItemDecoration);

        this.context = context;

        // A JSON or parse error here leaves allBets without an adapter and is only printed.
        try{
            ExpandableFeeAdapter expandableAdapter = new ExpandableFeeAdapter(this.getData(data, 0), allBets.getContext());
            allBets.setAdapter(expandableAdapter);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fee_buttons_row, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.btn.setText(possiblesBets.get(position));
        holder.btn.setOnClickListener(v -> {
            // If getData throws, the old outcome list and the old highlight stay, because the
            // exception skips the index update.
            try {
                ExpandableFeeAdapter expandableAdapter = new ExpandableFeeAdapter(this.getData(data, position),  holder.btn.getContext());
                allBets.setAdapter(expandableAdapter);

                // index marks the selected button, once its market is shown. notifyDataSetChanged
                // rebinds every button so only that one is highlighted.
                this.index = position;
                notifyDataSetChanged();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        });

        // Selected button gets the yellow rounded style with white text; the others get the plain
        // style with black text.
        if (this.index == position) {
            holder.btn.setBackground(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.rounded_border_style_yellow, null));
            holder.btn.setTextColor(holder.btn.getResources().getColor(R.color.white));
        } else {
            holder.btn.setBackground(holder.btn.getResources().getDrawable(R.drawable.rounded_border_style));
            holder.btn.setTextColor(holder.btn.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return possiblesBets.size();
    }

    /**
     * Missing JSON keys or unparsable fees throw out of here, and both callers only print the
     * exception.
     */
    private List<BestBet> getData(JSONObject data, int position) throws Exception {
        String marketTitle = possiblesBets.get(position);
        JSONArray markets = data.getJSONArray("markets");
        String title = data.getString("title");
        String date = data.getString("date");
        String id = data.getString("id");
        JSONArray outcomes;
        // Stays 0 when no market has the title, so the first market is used.
        int marketPosition = 0;

        for (int i = 0; i < markets.length(); i++) {
            if(markets.getJSONObject(i).getString("title").equals(marketTitle)){
                marketPosition = i;
                break;
            }
        }

        outcomes = data.getJSONArray("markets").getJSONObject(marketPosition).getJSONArray("outcomes");
        List<BestBet> bestBets = new ArrayList<>();

        for (int i = 0; i < outcomes.length(); i++) {
            JSONObject outcome = outcomes.getJSONObject(i);
            List<OtherBets> otherBetsList = new ArrayList<>();
            JSONArray values = outcome.getJSONArray("values");
            // The first quote's bookmaker is the default best; a "greatest" array replaces it with
            // its first entry, and a missing array is ignored.
            String bestBookmaker = values.getJSONObject(0).getJSONObject("bookmaker").getString("title");

            try {
                bestBookmaker = outcome.getJSONArray("greatest").getString(0);
            } catch (Exception ignored){
            }

            // Stays empty if no quote's bookmaker title equals the best one; if several match, the
            // last one wins.
            String bestBookmakerValue = "";
            boolean bestBookmakerValueHasRaised = false;

            for (int j = 0; j < values.length(); j++) {
                String currentBookmaker = values.getJSONObject(j).getJSONObject("bookmaker").getString("title");
                String bookmakerId = values.getJSONObject(j).getJSONObject("bookmaker").getString("id");
                String betId = values.getJSONObject(j).getString("id");
                String currentValue = values.getJSONObject(j).getString("value");
                String oldValue = values.getJSONObject(j).getString("old_value");

                if (currentBookmaker.equals(bestBookmaker)) {
                    bestBookmakerValue = currentValue;
                    bestBookmakerValueHasRaised = this.higher(currentValue, oldValue);
                }

                // Every quote, the best one included, goes into otherBets in JSON order.
                boolean bookmakerValueHasRaised = this.higher(currentValue, oldValue);
                otherBetsList.add(new OtherBets(currentBookmaker, currentValue, bookmakerValueHasRaised, bookmakerId, betId));
            }

            BestBet bestBetItem = new BestBet(this.checkIfIsDraw(outcome.getString("title")), bestBookmakerValue, otherBetsList, bestBookmakerValueHasRaised, bestBookmaker, id, title, date, marketTitle, context);

            bestBets.add(bestBetItem);
        }

        // The list array gives the display order by outcome title; outcomes it omits are dropped
        // and titles listed twice are added twice.
        JSONArray listOrder = data.getJSONArray("markets").getJSONObject(marketPosition).getJSONArray("list");
        List<BestBet> orderedBestBets = new ArrayList<>();

        for (int i = 0; i < listOrder.length(); i++) {
            String posString = listOrder.getString(i);
            // "X" is compared with the title that checkIfIsDraw produced, so it takes the same
            // draw string of the current language.
            if (posString.equals("X"))
                posString = context.getResources().getString(R.string.draw);

            int pos = 0;
            BestBet currentBet = bestBets.get(pos);
            Log.d("item", posString);

            // Scans from the first outcome until a title matches, so duplicate titles resolve to
            // the first; a title matching none makes get throw once pos passes the end.
            while (!posString.equals(currentBet.getBet())) {
                currentBet = bestBets.get(pos);
                pos++;
            }

            Log.d("item2-->", currentBet.getBet());
            orderedBestBets.add(currentBet);
        }
        return orderedBestBets;
    }

    /**
     * True only when both values are present and the current one is at least the old one; the
     * literal string "null" marks an absent value. E.g. "2.10" against "2.00" is true, equal
     * values are true, and "null" on either side is false. Values containing a slash go through
     * the fractional converter, others parse as doubles.
     */
    private boolean higher(String currentValue, String oldValue) {
        if (!currentValue.equals("null") && !oldValue.equals("null")) {
            double doubleCurrentValue;
            if (currentValue.contains("/"))
                doubleCurrentValue = OddFormatUtils.fractionalToDecimal(currentValue);
            else
                doubleCurrentValue = Double.parseDouble(currentValue);

            double doubleOldValue;
            if (oldValue.contains("/"))
                doubleOldValue = OddFormatUtils.fractionalToDecimal(oldValue);
            else
                doubleOldValue = Double.parseDouble(oldValue);

            if (doubleCurrentValue >= doubleOldValue)
                return true;
            return false;
        }

        return false;
    }

    /**
     * Matches "X" in either case and returns the localized draw string; other titles pass through
     * unchanged.
     */
    private String checkIfIsDraw(String bet) {
        if (StringUtils.equalsAnyIgnoreCase(bet, "X"))
            return context.getResources().getString(R.string.draw);

        return bet;
    }

    /**
     * Holds the single market button of a fee_buttons_row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
            private Button btn;

            public ViewHolder(View v) {
                super(v);
                btn = v.findViewById(R.id.bet);
            }
    }
}
