/*
 * Lists sport names loaded once from SQLite for the saved language as rows the user can reorder.
 * onItemMove reshuffles that in-memory list and tells the RecyclerView, and getSportList hands
 * back the same list so the new order can be read. Row icons come from each name turned into a
 * hyphenated, unaccented, lowercase key.
 */
package com.elmetia.scannerbet.adapters.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.sqlite.SportDbHelper;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.SportImage;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SportOrderAdapter extends RecyclerView.Adapter<SportOrderAdapter.ViewHolder> {

    private final SaveSharedPreferences preferences;
    private final SportDbHelper sportDbHelper;
    private final List<String> sportList;

    public SportOrderAdapter(Context context) {
        this.preferences = new SaveSharedPreferences(context);
        this.sportDbHelper = new SportDbHelper(context);
        // Loaded only at construction; this adapter does not reload the names if the language
        // changes later.
        this.sportList = fillListOfSports();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sport_order, parent, false);
        return new SportOrderAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String sportElement = sportList.get(position);
        holder.sportName.setText(sportElement);
        // For example "Fútbol Sala" becomes "futbol-sala" after lowercasing, stripping accents and
        // replacing spaces with hyphens.
        String sportClean = StringUtils.stripAccents(sportElement.toLowerCase()).replace(" ", "-");
        holder.sportIcon.setImageResource(SportImage.getSportImage(sportClean, preferences.getLanguage()));
    }

    @Override
    public int getItemCount() {
        return sportList.size();
    }

    /**
     * Moves an item by adjacent swaps so the others shift by one: moving from 1 to 3 in [A,B,C,D]
     * swaps 1-2 then 2-3, giving [A,C,D,B].
     */
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(sportList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(sportList, i, i - 1);
            }
        }
        // Called after the list changes so the RecyclerView animates a move that already matches
        // the data.
        notifyItemMoved(fromPosition, toPosition);
    }

    public List<String> getSportList() {
        // Returns the live list, not a copy, so it reflects every move made so far.
        return sportList;
    }

    private List<String> fillListOfSports() {
        return sportDbHelper.getListSports(preferences.getLanguage());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView sportName;
        private final ImageView sportIcon;

        public ViewHolder(View v) {
            super(v);

            sportName = v.findViewById(R.id.textViewSetting);
            sportIcon = v.findViewById(R.id.sport_image);
        }

        /**
         * Light gray marks the row as selected; onItemClear sets it back to transparent.
         */
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
