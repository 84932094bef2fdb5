/*
 * Ranks bookmakers by listing each one's odds, its logo and the winnings for a fixed stake,
 * numbering rows from 1. Tapping a row opens a BetSlipFragment for that bookmaker in the ranking
 * container, adds it to the back stack and retitles the action bar. The context has to be a
 * FragmentActivity, and also either MainActivity or EventActivity, because it is cast to these
 * types.
 */
package com.elmetia.scannerbet.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.EventActivity;
import com.elmetia.scannerbet.MainActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.dto.domain.Help;
import com.elmetia.scannerbet.dto.ranking.Bookmaker;
import com.elmetia.scannerbet.svg.SvgLoadImage;
import com.elmetia.scannerbet.ui.betslip.BetSlipFragment;

import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.ViewHolder> {
    private final List<Bookmaker> bestBookmakers;
    /**
     * The stake used for every row's winnings, fixed when the adapter is created.
     */
    private final int amount;
    private final SvgLoadImage svgLoadImage;
    private final Context context;
    private final Activity cActivity;

    public RankingAdapter(List<Bookmaker> bestBookmakers, int amount, Context context) {
        super();
        this.bestBookmakers = bestBookmakers;
        this.amount = amount;
        this.svgLoadImage = new SvgLoadImage(context);
        this.context = context;
        // The cast runs in the constructor, so a context that is not an Activity fails here and
        // not on a click.
        cActivity = (Activity) context;
    }

    @NonNull
    @Override
    public RankingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ranking_list, parent, false);
        return new RankingAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RankingAdapter.ViewHolder holder, int position) {
        // Positions are zero-based, so the first bookmaker shows 1.
        holder.index.setText(Integer.toString(position + 1));
        holder.fee.setText(bestBookmakers.get(position).getOdds());
        // Winnings are the decimal odds times the stake, formatted with two decimals in the
        // default locale: 2.5 with a stake of 10 shows 25.00.
        holder.possibleWinnings.setText(String.format("%.2f", bestBookmakers.get(position).getDecimal().floatValue() * amount));
        // The logo key is the lower-cased bookmaker title.
        svgLoadImage.prepareLogoBookmaker(bestBookmakers.get(position).getBookmaker().getTitle().toLowerCase(), holder.logo);
    }

    @Override
    public int getItemCount() {
        return bestBookmakers != null ? bestBookmakers.size() : 0;
    }

    /**
     * Inner rather than static, so the click handler can read the adapter's list and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView fee;
        private final TextView possibleWinnings;
        private final ImageView logo;
        private final TextView index;

        public ViewHolder(View v) {
            super(v);
            fee = v.findViewById(R.id.fee);
            possibleWinnings = v.findViewById(R.id.possible_winnigs);
            logo = v.findViewById(R.id.bookmakers_logo);
            index = v.findViewById(R.id.index);
            // Clicks are taken from the ranking_row view inside the item rather than from the item
            // root.
            v.findViewById(R.id.ranking_row).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row's current adapter index is looked up at tap time.
            Bookmaker bookmakerElement = bestBookmakers.get(getAdapterPosition());
            Help bookmaker = bookmakerElement.getBookmaker();
            BetSlipFragment bookmakerFragment = new BetSlipFragment();
            Bundle bundle = new Bundle();
            bundle.putString("bookmakerId", bookmaker.getId());
            bundle.putString("bookmakerName", bookmaker.getTitle());
            // The new fragment gets the bookmaker id and title as arguments under "bookmakerId"
            // and "bookmakerName".
            bookmakerFragment.setArguments(bundle);
            FragmentActivity activity = (FragmentActivity) context;
            // The activity title decides the cast: "Scannerbet" is treated as MainActivity and any
            // other title as EventActivity. Both are given the bet slip menu title.
            if(cActivity.getTitle().equals("Scannerbet")) {
                ((MainActivity) cActivity).setActionBarTitle(context.getResources().getString(R.string.menu_betslip));
            } else {
                ((EventActivity) cActivity).setActionBarTitle(context.getResources().getString(R.string.menu_betslip));
            }
            // Replacing the fragment and adding the transaction to the back stack lets the back
            // button return to the ranking.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ranking_container, bookmakerFragment)
                    .addToBackStack(null).commit();
        }
    }
}
