/*
 * Shows the saved bets of the bet slip in a RecyclerView and keeps the combined odds, the possible
 * winnings and the navigation badge in step with that list. The constructor computes the totals at
 * once. Tapping a row's close icon deletes the bet from BetDbHelper and from the in-memory list,
 * updates the badge from the database count, then recomputes the totals and refreshes the rows.
 * The list, the three TextViews and the fragment are shared with the caller, and the context has
 * to be an Activity that holds the bottom navigation view.
 */
package com.elmetia.scannerbet.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.dto.betslip.BetDto;
import com.elmetia.scannerbet.sqlite.BetDbHelper;
import com.elmetia.scannerbet.ui.betslip.BetSlipFragment;
import com.elmetia.scannerbet.utils.OddFormatUtils;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.Utils;

import java.util.List;
import java.util.Locale;

public class BetSlipAdapter extends RecyclerView.Adapter<BetSlipAdapter.ViewHolder> {
    private final List<BetDto> betDtos;
    private final TextView totalFeeValue;
    private final TextView possibleWinningsValue;
    private final TextView numberPicker;
    private final Context context;
    private final BetSlipFragment fragment;
    private final BetDbHelper betHelper;
    private final SaveSharedPreferences preferences;

    public BetSlipAdapter(List<BetDto> bets, TextView totalFeeValue,
                          TextView possibleWinningsValue,
                          TextView numberPicker, Context context, BetSlipFragment fragment) {
        super();
        this.betDtos = bets;
        this.totalFeeValue = totalFeeValue;
        this.numberPicker = numberPicker;
        this.possibleWinningsValue = possibleWinningsValue;
        this.context = context;
        this.fragment = fragment;
        // The storage helpers are built from the context given here, so a deletion reaches the
        // same database that the badge count is later read from.
        this.betHelper = new BetDbHelper(context);
        this.preferences = new SaveSharedPreferences(context);
        // Runs before any row is bound, so the totals match the list as passed in; a null or empty
        // list hides both total views.
        changeTotalFeeValue();
    }

    @NonNull
    @Override
    public BetSlipAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.betslip_bet_list, parent, false);
        return new BetSlipAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BetSlipAdapter.ViewHolder holder, int position) {
        holder.txtWinner.setText(betDtos.get(position).getOutcome());
        holder.txtEvent.setText(betDtos.get(position).getEvent());
        holder.txtMarket.setText(Utils.replace3WayToWinner(betDtos.get(position).getMarket()));
        // The listener keeps the position from this bind. The bet is deleted from storage before
        // it is removed from the list, so the badge count read next already leaves it out.
        holder.closeImg.setOnClickListener(v -> {
            betHelper.deleteBet(betDtos.get(position).getId());
            betDtos.remove(position);
            handleBadgeIcon();
            notifyAdapterDataSetChanged(position);
        });
        holder.fee.setText(betDtos.get(position).getOdds());
    }

    @Override
    public int getItemCount() {
        return this.betDtos != null ? this.betDtos.size() : 0;
    }

    /**
     * Totals are recomputed before the removal is announced. The range change rebinds the rows
     * from position onward so their close listeners take the shifted indices: removing index 1 of
     * 4 rebinds the rows now at 1 and 2.
     */
    public void notifyAdapterDataSetChanged(int position) {
        changeTotalFeeValue();
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Requires a non-null list, unlike getItemCount, which counts null as zero.
     */
    public boolean adapterisEmpty() {
        return this.betDtos.isEmpty();
    }

    public void changeTotalFeeValue() {
        if(this.betDtos != null && !this.betDtos.isEmpty()) {
            this.totalFeeValue.setVisibility(View.VISIBLE);
            this.possibleWinningsValue.setVisibility(View.VISIBLE);
            // The decimal odds of every bet above zero are multiplied, starting from 1: decimals
            // 2.0, 1.5 and 0 give 3.0, and a slip whose odds are all zero or less keeps 1.
            double outcomeTotalValue = 1;
            for (BetDto element : betDtos) {
                if (element.getDecimal().floatValue() > 0) {
                    outcomeTotalValue *= element.getDecimal();
                }
            }
            // The product is turned into text and formatted for the odds format stored in
            // preferences.
            totalFeeValue.setText(
                    OddFormatUtils.handleBetFormat(String.valueOf(outcomeTotalValue),
                            preferences.getOddFormat()));
            // The combined odds and the stake text from numberPicker go to
            // OddFormatUtils.multiplyFeeByAmount, and the result is shown with two decimals in the
            // device locale.
            possibleWinningsValue.setText(
                    String.format(Locale.getDefault(), "%.2f",
                            OddFormatUtils.multiplyFeeByAmount(String.valueOf(outcomeTotalValue),
                                    this.numberPicker.getText().toString())));
            // The fragment receives the bet count here, and 0 when the list is null or empty.
            this.fragment.handleMenuTop(betDtos.size());
        } else {
            this.totalFeeValue.setVisibility(View.GONE);
            this.possibleWinningsValue.setVisibility(View.GONE);
            this.fragment.handleMenuTop(0);
        }
    }

    public void handleBadgeIcon() {
        // The badge follows the count in the database, not the size of the adapter's list.
        int totalBadge = betHelper.getBetTotalCount();
        // The cast fails unless the context is an Activity.
        BottomNavigationView view = ((Activity) context).findViewById(R.id.bottom_navigation);
        BadgeDrawable badge = view.getOrCreateBadge(R.id.nav_bet_slip);
        badge.setNumber(totalBadge);
        if (totalBadge > 0) {
            badge.setNumber(totalBadge);
            badge.setVisible(true);
        } else {
            // With no bets left the badge is hidden and 10 is written through
            // preferences.modifyAmountBetslip.
            badge.setVisible(false);
            preferences.modifyAmountBetslip(10);
        }
    }

    /**
     * Holds the outcome, event, market, odds and close-icon views of one row, looked up once per
     * inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtWinner;
        private final TextView txtEvent;
        private final TextView txtMarket;
        private final ImageView closeImg;
        private final TextView fee;

        public ViewHolder(View v) {
            super(v);
            txtWinner = v.findViewById(R.id.winner);
            txtMarket = v.findViewById(R.id.market);
            closeImg = v.findViewById(R.id.close);
            txtEvent = v.findViewById(R.id.event);
            fee = v.findViewById(R.id.fee);
        }
    }
}
