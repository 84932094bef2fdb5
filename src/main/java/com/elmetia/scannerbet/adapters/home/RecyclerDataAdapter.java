/*
 * Shows named groups of tournaments as rows whose header opens or closes a panel of child rows,
 * one per tournament in the group. Each holder pre-inflates as many child rows as the largest
 * group had when the holder was created. Each bind hides the surplus rows and fills the rest with
 * a title, an event count and a star, which is tinted when the tournament's slug is in the
 * favourites list held by the RenownedAdapter. Opened groups are remembered by position, so
 * recycled holders show the right state. A logged-in star tap adds or removes the tournament in
 * that adapter's list, redraws it and sends an add or delete request; other child taps open the
 * championship screen.
 */
package com.elmetia.scannerbet.adapters.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.ChampionshipActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.dto.home.ViewType;
import com.elmetia.scannerbet.dto.menu.Tournament;
import com.elmetia.scannerbet.service.FavouriteService;
import com.elmetia.scannerbet.utils.FlagUtility;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.SportImage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class RecyclerDataAdapter extends RecyclerView.Adapter<RecyclerDataAdapter.MyViewHolder> {

    /**
     * Read by each holder's constructor to size its child rows, and indexed by adapter position in
     * both bind and click.
     */
    private final ArrayList<DummyParentDataItem> dummyParentDataItems;
    private final Context context;

    private final SaveSharedPreferences preferences;

    private final String sport;

    /**
     * Its tournament list is read to tint stars and changed in place when a star is toggled, after
     * which that adapter is told to redraw.
     */
    private final RenownedAdapter homeAdapter;

    /** Positions of the parents the user has opened. */
    private final Set<Integer> expanded = new HashSet<>();

    public RecyclerDataAdapter(ArrayList<DummyParentDataItem> dummyParentDataItems, Context context,
                               String sport, RenownedAdapter homeAdapter) {
        this.dummyParentDataItems = dummyParentDataItems;
        this.context = context;
        this.sport = sport;
        this.homeAdapter = homeAdapter;
        preferences = new SaveSharedPreferences(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_parent_child_listing, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FlagUtility flagUtility = new FlagUtility(context, false);
        DummyParentDataItem dummyParentDataItem = dummyParentDataItems.get(position);
        holder.textView_parentName.setText(dummyParentDataItem.getParentName());
        // The parent name also serves as the key for the flag lookup.
        flagUtility.getFlag(holder.imageViewFlag, dummyParentDataItem.getParentName());
        // Holders are recycled, so each bind shows the children only if the user opened this parent.
        boolean open = expanded.contains(position);
        holder.linearLayoutChildItems.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.arrowImg.setImageResource(open ? R.drawable.arrow_dropdown_up : R.drawable.arrow_small_down);
        int noOfChildTextViews = holder.linearLayoutChildItems.getChildCount();
        int noOfChild = dummyParentDataItem.getChildDataItems().size();
        // Every row is made visible first because a recycled holder may still have rows hidden by
        // a group with fewer tournaments.
        for (int index = 0; index < noOfChildTextViews; index++) {
            LinearLayout childRow = (LinearLayout) holder.linearLayoutChildItems.getChildAt(index);
            childRow.setVisibility(View.VISIBLE);
        }

        // Hide the pre-inflated rows this parent does not need
        if (noOfChild < noOfChildTextViews) {
            // Example: with 5 pre-inflated rows and 3 tournaments, rows 3 and 4 are hidden. The
            // fill loop below needs at least as many rows as tournaments, which the constructor
            // provides by sizing to the largest group.
            for (int index = noOfChild; index < noOfChildTextViews; index++) {
                LinearLayout childRow = (LinearLayout) holder.linearLayoutChildItems.getChildAt(index);
                childRow.setVisibility(View.GONE);
            }
        }

        for (int textViewIndex = 0; textViewIndex < noOfChild; textViewIndex++) {
            Tournament tournament = dummyParentDataItem.getChildDataItems().get(textViewIndex);
            // Each child row holds an inner LinearLayout at index 1 whose children 2, 3 and 4 are
            // the title, the event count and the star; these indices must match
            // expandable_view_home.
            TextView currentTextView = (TextView) ((LinearLayout) ((LinearLayout)
                    holder.linearLayoutChildItems.getChildAt(textViewIndex)).getChildAt(1)).getChildAt(2);
            currentTextView.setText(tournament.getTitle());
            TextView numberText = (TextView) ((LinearLayout) ((LinearLayout)
                    holder.linearLayoutChildItems.getChildAt(textViewIndex)).getChildAt(1)).getChildAt(3);

            // Matched by slug rather than by equals, so a favourite stored as a different object
            // still counts.
            Tournament favTournament = homeAdapter.getTournamentsList().stream().filter(t ->
                    tournament.getSlug().equals(t.getSlug())).findFirst().orElse(null);
            ImageView starImage = (ImageView) ((LinearLayout) ((LinearLayout)
                    holder.linearLayoutChildItems.getChildAt(textViewIndex)).getChildAt(1)).getChildAt(4);
            // A tinted star marks a tournament already in the favourites list
            if (!Objects.isNull(favTournament)) {
                starImage.setColorFilter(Color.argb(255, 255, 195, 0));
            } else {
                // Clearing the filter matters on recycled rows, and a null filter is also what
                // onClick reads as not yet a favourite.
                starImage.setColorFilter(null);
            }
            numberText.setText(tournament.getEvents());
        }
    }

    @Override
    public int getItemCount() {
        return dummyParentDataItems.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView textView_parentName;
        private final ImageView imageViewFlag;
        private final LinearLayout linearLayoutChildItems;
        private final ImageView arrowImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            // This local context exists only in the constructor; onClick uses the adapter's field.
            Context context = itemView.getContext();
            textView_parentName = itemView.findViewById(R.id.tv_parentName);
            imageViewFlag = itemView.findViewById(R.id.icon_flag);
            linearLayoutChildItems =
                    itemView.findViewById(R.id.ll_child_items);
            linearLayoutChildItems.setVisibility(View.GONE);
            LinearLayout linearLayoutContent =
                    itemView.findViewById(R.id.other_list_content);
            arrowImg = itemView.findViewById(R.id.arrow_img);
            // The row count is fixed when the holder is created, from the data present at that
            // moment.
            int intMaxNoOfChild = 0;
            for (int index = 0; index < dummyParentDataItems.size(); index++) {
                int intMaxSizeTemp = dummyParentDataItems.get(index).getChildDataItems().size();
                if (intMaxSizeTemp > intMaxNoOfChild) intMaxNoOfChild = intMaxSizeTemp;
            }

            for (int indexView = 0; indexView < intMaxNoOfChild; indexView++) {
                // Each row is inflated without a parent and then appended in order, so its index
                // in linearLayoutChildItems equals its tournament's index in the group.
                View child = ((LayoutInflater) context.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                        inflate(R.layout.expandable_view_home, null);
                // The slug area and the star both route to this holder's onClick, which tells them
                // apart by view id.
                child.findViewById(R.id.slug).setOnClickListener(this);
                child.findViewById(R.id.star).setOnClickListener(this);
                ImageView ballIcon = child.findViewById(R.id.sport_img);
                // The sport icon depends only on the adapter's sport and the saved language, so it
                // is set once here and not on each bind.
                ballIcon.setImageResource(SportImage.getSportImage(sport, preferences.getLanguage()));
                linearLayoutChildItems.addView(child);
            }

            linearLayoutContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            FavouriteService favouriteService = new FavouriteService(context);
            if (v.getId() == R.id.other_list_content) {

                // The panel's current visibility decides the direction. The position is added to
                // or removed from expanded so that onBindViewHolder restores the state after
                // recycling.
                if (linearLayoutChildItems.getVisibility() == View.VISIBLE) {
                    linearLayoutChildItems.setVisibility(View.GONE);
                    arrowImg.setImageResource(R.drawable.arrow_small_down);
                    expanded.remove(getAdapterPosition());
                } else {
                    linearLayoutChildItems.setVisibility(View.VISIBLE);
                    arrowImg.setImageResource(R.drawable.arrow_dropdown_up);
                    expanded.add(getAdapterPosition());
                }
            } else if (v.getId() == R.id.star) {
                // v is the star, its parent is the inner layout, and that layout's parent is the
                // child row, so indexOfChild gives the tournament's index in the group.
                Tournament entry = dummyParentDataItems.get(getAdapterPosition()).getChildDataItems()
                        .get(linearLayoutChildItems.indexOfChild((View) v.getParent().getParent()));
                if (preferences.isLogIn()) {
                    // A null colour filter means not a favourite, matching what onBindViewHolder
                    // sets, so the tint itself is the toggle state.
                    if (Objects.isNull(((ImageView) v).getColorFilter())) {
                        ((ImageView) v).setColorFilter(Color.argb(255, 255, 195, 0));
                        // The favourites list is updated and redrawn locally before the add
                        // request is sent.
                        homeAdapter.getTournamentsList().add(entry);
                        homeAdapter.notifyDataSetChanged();
                        favouriteService.sendFavouriteRequest(entry.getId(), "add");
                    } else {
                        ((ImageView) v).setColorFilter(null);
                        // Removal first uses equals on the entry, then also drops the first
                        // remaining item whose slug matches the entry's (read back through the
                        // ViewType wrapper). This way a favourite held as a different object with
                        // the same slug is removed too.
                        ViewType viewType = new ViewType();
                        viewType.setTournament(entry);
                        homeAdapter.getTournamentsList().remove(entry);
                        Tournament selected = homeAdapter.getTournamentsList().stream().filter(t ->
                                t.getSlug().equals(viewType.getTournament().getSlug())).findFirst().orElse(null);
                        homeAdapter.getTournamentsList().remove(selected);
                        homeAdapter.notifyDataSetChanged();
                        favouriteService.sendFavouriteRequest(entry.getId(), "delete");
                    }
                } else {
                    // A logged-out user gets the login prompt from FavouriteService, and the star
                    // keeps its tint state.
                    favouriteService.openDialogNotLogged();
                }
            } else {
                // The remaining registered view, the slug area, opens the championship screen for
                // the tournament at the same computed index, started from the adapter's context.
                Tournament entry = dummyParentDataItems.get(getAdapterPosition()).getChildDataItems()
                        .get(linearLayoutChildItems.indexOfChild((View) v.getParent().getParent()));
                Intent intent = new Intent(v.getContext(), ChampionshipActivity.class);
                intent.putExtra("championship", entry.getSlug());
                intent.putExtra("title", entry.getTitle());
                context.startActivity(intent);
            }

        }
    }
}
