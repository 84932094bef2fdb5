/*
 * Binds tournaments from search results to row_search rows showing the tournament title and an
 * icon chosen from its sport slug and the saved language. Tapping a row's linear_layout_search
 * layout starts ChampionshipActivity for that tournament. Inner view holders reach the adapter's
 * list and preferences helper, and a click reads the list at the holder's current position rather
 * than a stored item.
 */
package com.elmetia.scannerbet.adapters.search;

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
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.SportImage;

import java.util.List;

public class TournamentSearchAdapter extends RecyclerView.Adapter<TournamentSearchAdapter.TournamentViewHolder> {
    private final List<Tournament> tournaments;
    private final SaveSharedPreferences preferences;

    public TournamentSearchAdapter(List<Tournament> tournaments, Context context) {
        this.tournaments = tournaments;
        // Created once here so every bind reads the language through one helper.
        this.preferences = new SaveSharedPreferences(context);
    }

    @NonNull
    @Override
    public TournamentSearchAdapter.TournamentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search, parent, false);
        return new TournamentSearchAdapter.TournamentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TournamentSearchAdapter.TournamentViewHolder holder, int position) {
        holder.setTournamentDetails(tournaments.get(position));
    }

    @Override
    public int getItemCount() {
        return tournaments.size();
    }


    class TournamentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView championshipText;
        private final ImageView imageViewFlag;

        TournamentViewHolder(View itemView) {
            super(itemView);
            LinearLayout linearLayoutToplist = itemView.findViewById(R.id.linear_layout_search);
            championshipText = itemView.findViewById(R.id.name_row_search);
            imageViewFlag = itemView.findViewById(R.id.flag_row_image_search);

            // The holder listens to its own row, so one listener stays valid across rebinds to
            // different tournaments.
            linearLayoutToplist.setOnClickListener(this);
        }

        public void setTournamentDetails(Tournament tournament) {
            championshipText.setText(tournament.getTitle());
            // The drawable id is looked up from the tournament's sport slug together with the
            // saved language.
            imageViewFlag.setImageResource(SportImage.getSportImage(tournament.getSport().getSlug(), preferences.getLanguage()));
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition maps the tapped holder to the item it currently shows, not the
            // one it was first bound to.
            Tournament entry = tournaments.get(getAdapterPosition());
            Intent intent = new Intent(v.getContext(), ChampionshipActivity.class);
            // Slug and title travel under the keys "championship" and "title", which
            // ChampionshipActivity must read by the same names.
            intent.putExtra("championship", entry.getSlug());
            intent.putExtra("title", entry.getTitle());
            v.getContext().startActivity(intent);
        }
    }
}
