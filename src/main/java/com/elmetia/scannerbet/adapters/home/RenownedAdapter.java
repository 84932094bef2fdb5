/*
 * Shows the user's favourite tournaments as a flat list and lets a row open that tournament or
 * drop it from the favourites. The list passed in is kept by reference and handed out by
 * getTournamentsList, so another adapter can add to or remove from it and then call
 * notifyDataSetChanged here. A row shows the tournament logo when one is set and a country flag
 * otherwise. Removing a favourite changes the list, redraws both this adapter and the adapter of
 * the given RecyclerView, and sends a delete request.
 */
package com.elmetia.scannerbet.adapters.home;

import android.content.Context;
import android.content.Intent;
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
import com.elmetia.scannerbet.dto.menu.Tournament;
import com.elmetia.scannerbet.service.FavouriteService;
import com.elmetia.scannerbet.svg.SvgLoadImage;
import com.elmetia.scannerbet.utils.FlagUtility;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RenownedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final RecyclerView tournamentsRecyclerview;
    private final FavouriteService favouriteService;
    private final SaveSharedPreferences preferences;
    /**
     * Shared by reference with callers of getTournamentsList; changes made elsewhere appear here
     * only after a notify call.
     */
    private List<Tournament> tournaments;
    private final SvgLoadImage svgLoadImage;
    /**
     * Rebuilt on each bind, so setTournamentDetails relies on onBindViewHolder having set it
     * first.
     */
    private FlagUtility flagUtility;

    public RenownedAdapter(List<Tournament> tournaments, Context context, RecyclerView tournamentsRecyclerview) {
        this.tournaments = tournaments;
        this.context = context;
        this.tournamentsRecyclerview = tournamentsRecyclerview;
        this.svgLoadImage = new SvgLoadImage(context);
        this.favouriteService = new FavouriteService(context);
        this.preferences = new SaveSharedPreferences(context);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.top_view_row_championship, parent, false);
        return new TournamentViewHolder(view);
    }

    class TournamentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView championshipText;
        private final TextView numberText;
        private final ImageView imageViewFlag;

        TournamentViewHolder(View itemView) {
            super(itemView);
            championshipText = itemView.findViewById(R.id.textRow);
            numberText = itemView.findViewById(R.id.numberRow);
            imageViewFlag = itemView.findViewById(R.id.icon);
            LinearLayout linearLayoutToplist = itemView.findViewById(R.id.linear_layout_toplist);
            ImageView star = itemView.findViewById(R.id.star);
            star.setOnClickListener(this);
            linearLayoutToplist.setOnClickListener(this);
        }

        /**
         * An empty or null logo falls back to the country flag; otherwise the logo is loaded as an
         * SVG.
         */
        public void setTournamentDetails(Tournament tournament) {
            championshipText.setText(tournament.getTitle());
            numberText.setText(tournament.getEvents());
            String logo = tournament.getLogo();
            if (StringUtils.isEmpty(logo)) {
                flagUtility.getFlag(imageViewFlag, tournament.getCountry());
            } else {
                svgLoadImage.loadImage(imageViewFlag, logo);
            }
        }

        @Override
        public void onClick(View v) {
            // A tap before the list is laid out again after a removal has no row to act on.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Tournament entry = tournaments.get(getAdapterPosition());
            if (v.getId() == R.id.star) {
                if (preferences.isLogIn()) {
                    // The entry is removed at the current adapter position; both adapters are
                    // redrawn so stars elsewhere that read this list lose their tint.
                    tournaments.remove(getAdapterPosition());
                    notifyDataSetChanged();
                    tournamentsRecyclerview.getAdapter().notifyDataSetChanged();
                    favouriteService.sendFavouriteRequest(entry.getId(), "delete");
                } else {
                    favouriteService.openDialogNotLogged();
                }
            } else {
                // Any tap outside the star opens the tournament by slug, with its title for
                // display.
                Intent intent = new Intent(v.getContext(), ChampionshipActivity.class);
                intent.putExtra("championship", entry.getSlug());
                intent.putExtra("title", entry.getTitle());
                v.getContext().startActivity(intent);
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recreated before each bind because setTournamentDetails reads it for the flag fallback.
        flagUtility = new FlagUtility(context, false);
        ((TournamentViewHolder) holder).setTournamentDetails(tournaments.get(position));
    }

    @Override
    public int getItemCount() {
        return tournaments.size();
    }

    /**
     * Swaps the list without a notify call; the caller must refresh the view.
     */
    public void setNewList(List<Tournament> tournaments) {
        this.tournaments = tournaments;
    }

    public List<Tournament> getTournamentsList() {
        return this.tournaments;
    }
}
