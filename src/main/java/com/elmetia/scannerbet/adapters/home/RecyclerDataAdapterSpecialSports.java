/*
 * Shows a sectioned, expandable list of country groups and their tournaments for one sport, and
 * lets the user open a tournament or mark it as a favourite. The constructor flattens the incoming
 * map into one list of header rows and group rows, which drives view types, binding and clicks.
 * Group holders pre-inflate one tournament row per entry of the largest group and hide the extras
 * on each bind. Favourite state lives in the tournament list owned by the given RenownedAdapter:
 * binding reads it to tint each star, and star taps add to or remove from it before asking that
 * adapter to redraw.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.ChampionshipActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.dto.home.HeaderAndItem;
import com.elmetia.scannerbet.dto.home.ViewType;
import com.elmetia.scannerbet.dto.menu.Tournament;
import com.elmetia.scannerbet.service.FavouriteService;
import com.elmetia.scannerbet.utils.FlagUtility;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.SportImage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RecyclerDataAdapterSpecialSports extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Flat rows built by prepareList; a header row has a null element and a group row carries its
     * group, so positions here are adapter positions.
     */
    private final ArrayList<HeaderAndItem> listPrincipal;
    private final Context context;
    private final String sport;
    /**
     * Owner of the favourites list that this adapter both reads to colour stars and changes when a
     * star is tapped.
     */
    private final RenownedAdapter homeAdapter;
    private final SaveSharedPreferences preferences;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /** Positions of the groups the user has opened. */
    private final Set<Integer> expanded = new HashSet<>();

    /**
     * prepareList runs last but must run before any holder is created, because ElementView sizes
     * its child rows from listPrincipal and uses sport and preferences for the ball icon.
     */
    public RecyclerDataAdapterSpecialSports(Map<String, ArrayList<DummyParentDataItem>> map, Context context, String sport, RenownedAdapter renownedAdapter) {
        this.context = context;
        this.sport = sport;
        this.homeAdapter = renownedAdapter;
        this.preferences = new SaveSharedPreferences(context);
        listPrincipal = prepareList(map);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType returns TYPE_HEADER or TYPE_ITEM, so every non-header type gets the
        // expandable group layout.
        if (viewType == TYPE_HEADER) {
            v = inflater.inflate(R.layout.header_row, parent, false);
            return new HeaderView(v);
        } else {
            v = inflater.inflate(R.layout.item_parent_child_listing, parent, false);
            return new ElementView(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderView) {
            HeaderAndItem headerAndItem = listPrincipal.get(position);
            ((HeaderView) holder).txtTitle.setText(headerAndItem.getHeader());
        } else if (holder instanceof ElementView) {
            // A fresh FlagUtility is built for every group bind; the flag is looked up from the
            // group's parent name.
            FlagUtility flagUtility = new FlagUtility(context, false);
            DummyParentDataItem dummyParentDataItem = listPrincipal.get(position).getElement();
            ((ElementView) holder).textView_parentName.setText(dummyParentDataItem.getParentName());
            flagUtility.getFlag(((ElementView) holder).imageViewFlag, dummyParentDataItem.getParentName());
            // Holders are recycled, so each bind shows the tournaments only if the user opened this
            // group.
            boolean open = expanded.contains(position);
            ((ElementView) holder).linearLayoutChildItems.setVisibility(open ? View.VISIBLE : View.GONE);
            ((ElementView) holder).arrowImg.setImageResource(open ? R.drawable.arrow_dropdown_up : R.drawable.arrow_small_down);

            // A holder owns as many child rows as the largest group had when it was created. All
            // are shown first, then the surplus is hidden, because a recycled holder may have
            // hidden rows from a smaller group. Example: 5 rows and a group of 3 leaves rows 0 to
            // 2 visible and rows 3 and 4 gone.
            int noOfChildTextViews = ((ElementView) holder).linearLayoutChildItems.getChildCount();
            for (int index = 0; index < noOfChildTextViews; index++) {
                LinearLayout childRow = (LinearLayout) ((ElementView) holder).linearLayoutChildItems
                        .getChildAt(index);
                childRow.setVisibility(View.VISIBLE);
            }

            int noOfChild = dummyParentDataItem.getChildDataItems().size();
            if (noOfChild < noOfChildTextViews) {
                for (int index = noOfChild; index < noOfChildTextViews; index++) {
                    ((ElementView) holder).linearLayoutChildItems.getChildAt(index)
                            .setVisibility(View.GONE);
                }
            }

            // Each child row is a LinearLayout whose second child holds the title, event count and
            // star at indexes 2, 3 and 4 of its own children.
            for (int textViewIndex = 0; textViewIndex < noOfChild; textViewIndex++) {
                Tournament tournament = dummyParentDataItem.getChildDataItems().get(textViewIndex);
                TextView currentTextView = (TextView) ((LinearLayout) ((LinearLayout) ((ElementView) holder).linearLayoutChildItems
                        .getChildAt(textViewIndex)).getChildAt(1)).getChildAt(2);
                currentTextView.setText(tournament.getTitle());

                TextView numberText = (TextView) ((LinearLayout) ((LinearLayout) ((ElementView) holder).linearLayoutChildItems
                        .getChildAt(textViewIndex)).getChildAt(1)).getChildAt(3);

                // A tournament counts as a favourite when any tournament in the shared list has
                // the same slug, so matching is by slug and not by object.
                Tournament favTournament = this.homeAdapter.getTournamentsList().stream()
                        .filter(t -> tournament.getSlug().equals(t.getSlug()))
                        .findFirst().orElse(null);

                ImageView starImage = (ImageView) ((LinearLayout) ((LinearLayout) ((ElementView) holder).linearLayoutChildItems
                        .getChildAt(textViewIndex)).getChildAt(1)).getChildAt(4);

                // The tint is the star's only record of favourite state; onClick reads whether a
                // colour filter is set to decide between add and delete.
                if (Objects.isNull(favTournament)) {
                    starImage.setColorFilter(null);
                } else {
                    starImage.setColorFilter(Color.argb(255, 255, 195, 0));
                }
                numberText.setText(tournament.getEvents());
            }
        }
    }

    @Override
    public int getItemCount() {
        return listPrincipal.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * Header rows are exactly those built with a null element in prepareList.
     */
    private boolean isPositionHeader(int position) {
        return listPrincipal.get(position).getElement() == null;
    }

    /**
     * Holder for one group row; it listens to the group header, and to the title and star of each
     * of its child rows.
     */
    class ElementView extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView textView_parentName;
        private final ImageView imageViewFlag;
        private final LinearLayout linearLayoutChildItems;
        private final ImageView arrowImg;

        public ElementView(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            textView_parentName = itemView.findViewById(R.id.tv_parentName);
            imageViewFlag = itemView.findViewById(R.id.icon_flag);
            linearLayoutChildItems = itemView.findViewById(R.id.ll_child_items);
            linearLayoutChildItems.setVisibility(View.GONE);
            LinearLayout linearLayoutContent = itemView.findViewById(R.id.other_list_content);
            arrowImg = itemView.findViewById(R.id.arrow_img);

            // Inflate as many child rows as the largest group needs; unused ones are hidden on bind
            int intMaxNoOfChild = 0;
            // Scans every group row to find the largest tournament count; headers are skipped
            // because their element is null.
            for (int index = 0; index < listPrincipal.size(); index++) {
                if (listPrincipal.get(index).getElement() != null) {
                    int intMaxSizeTemp = listPrincipal.get(index).getElement().getChildDataItems().size();
                    if (intMaxSizeTemp > intMaxNoOfChild) {
                        intMaxNoOfChild = intMaxSizeTemp;
                    }
                }
            }

            for (int indexView = 0; indexView < intMaxNoOfChild; indexView++) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent and attached by addView below, one row per slot, each
                // showing the icon for this adapter's sport.
                View view = layoutInflater.inflate(R.layout.expandable_view_home, null);

                // Title and star in every row share this holder as listener; onClick tells them
                // apart by view id and row index.
                view.findViewById(R.id.slug).setOnClickListener(this);
                view.findViewById(R.id.star).setOnClickListener(this);

                ImageView ballIcon = view.findViewById(R.id.sport_img);
                ballIcon.setImageResource(SportImage.getSportImage(sport, preferences.getLanguage()));
                linearLayoutChildItems.addView(view);

            }

            linearLayoutContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            FavouriteService favouriteService = new FavouriteService(context);
            // Three cases: the group header toggles the child rows, the star toggles a favourite,
            // and any other registered view, the title, opens the tournament.
            if (v.getId() == R.id.other_list_content) {
                if (linearLayoutChildItems.getVisibility() == View.VISIBLE) {
                    linearLayoutChildItems.setVisibility(View.GONE);
                    arrowImg.setImageResource(R.drawable.arrow_small_down);
                    // Opened groups are tracked by adapter position so a later bind of the same
                    // position restores the open state on whichever holder shows it.
                    expanded.remove(getAdapterPosition());
                } else {
                    linearLayoutChildItems.setVisibility(View.VISIBLE);
                    arrowImg.setImageResource(R.drawable.arrow_dropdown_up);
                    expanded.add(getAdapterPosition());
                }
            } else if (v.getId() == R.id.star) {
                // The star's grandparent is the child row, so its index in the container equals
                // the tournament's index in the group.
                Tournament entry = listPrincipal.get(getAdapterPosition()).getElement().getChildDataItems().get(linearLayoutChildItems.indexOfChild((View) v.getParent().getParent()));
                if (preferences.isLogIn()) {
                    // No colour filter means not yet a favourite: tint the star, add the
                    // tournament to the shared list, redraw the other adapter, then send the add
                    // request.
                    if (Objects.isNull(((ImageView) v).getColorFilter())) {
                        ((ImageView) v).setColorFilter(Color.argb(255, 255, 195, 0));
                        homeAdapter.getTournamentsList().add(entry);
                        homeAdapter.notifyDataSetChanged();
                        favouriteService.sendFavouriteRequest(entry.getId(), "add");
                    } else {
                        ((ImageView) v).setColorFilter(null);
                        ViewType viewType = new ViewType();
                        viewType.setTournament(entry);
                        // Removes by equality, then also drops the first remaining tournament with
                        // the same slug, so a favourite stored as a different object with that
                        // slug is removed as well.
                        homeAdapter.getTournamentsList().remove(entry);
                        Tournament selected = homeAdapter.getTournamentsList().stream()
                                .filter(t -> t.getSlug().equals(viewType.getTournament().getSlug()))
                                .findFirst().orElse(null);
                        homeAdapter.getTournamentsList().remove(selected);
                        homeAdapter.notifyDataSetChanged();
                        favouriteService.sendFavouriteRequest(entry.getId(), "delete");
                    }
                } else {
                    // Without a login the star is left unchanged and only the not-logged dialog is
                    // shown.
                    favouriteService.openDialogNotLogged();
                }
            } else {
                // Reached by a tap on a row title; the row index resolves the tournament whose
                // slug and title are passed to ChampionshipActivity.
                Tournament entry = listPrincipal.get(getAdapterPosition()).getElement().getChildDataItems().get(linearLayoutChildItems.indexOfChild((View) v.getParent().getParent()));
                Intent intent = new Intent(v.getContext(), ChampionshipActivity.class);
                intent.putExtra("championship", entry.getSlug());
                intent.putExtra("title", entry.getTitle());
                context.startActivity(intent);
            }
        }

    }

    /**
     * Holder for a section title; binding sets only its text.
     */
    public static class HeaderView extends RecyclerView.ViewHolder {
        TextView txtTitle;

        public HeaderView(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.text_header);
        }
    }

    /**
     * One header row per map key, followed by one row per group of that key, in the map's
     * iteration order. Example: {A: [x, y], B: [z]} gives header A, A/x, A/y, header B, B/z, five
     * rows in total.
     */
    private ArrayList<HeaderAndItem> prepareList(Map<String, ArrayList<DummyParentDataItem>> map) {
        ArrayList<HeaderAndItem> arrayList = new ArrayList<>();
        for (Map.Entry<String, ArrayList<DummyParentDataItem>> item : map.entrySet()) {
            String headerName = item.getKey();
            arrayList.add(new HeaderAndItem(headerName, null));
            for (DummyParentDataItem element : item.getValue()) {
                arrayList.add(new HeaderAndItem(headerName, element));
            }
        }
        return arrayList;
    }

}
