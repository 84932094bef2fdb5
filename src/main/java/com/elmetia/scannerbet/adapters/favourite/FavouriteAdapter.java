/*
 * Shows the user's favourite tournaments as a list where each row displays a title, an event count
 * and either a logo or a country flag. onCreateViewHolder builds the rows. onBindViewHolder first
 * replaces the shared flag helper and then hands the tournament to the holder. Tapping a row opens
 * the championship screen for that tournament's slug. Tapping the star removes the tournament from
 * the list, redraws the list and sends a delete request, but only for a logged-in user; otherwise
 * a login prompt dialog opens. The list given to the constructor is held by reference and changed
 * in place when an entry is removed.
 */
package com.elmetia.scannerbet.adapters.favourite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.ChampionshipActivity;
import com.elmetia.scannerbet.LoginActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.dto.menu.Tournament;
import com.elmetia.scannerbet.service.FavouriteService;
import com.elmetia.scannerbet.svg.SvgLoadImage;
import com.elmetia.scannerbet.utils.FlagUtility;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, held by reference: removals made here are seen by whoever passed it in, and
     * every adapter position used by the holders indexes into it.
     */
    private final List<Tournament> tournaments;

    private final Context context;

    private final SvgLoadImage svgLoadImage;

    private final FavouriteService favouriteService;

    private final SaveSharedPreferences preferences;

    /**
     * Not final: it is replaced on every bind and read by setTournamentDetails when a logo is
     * empty, so a holder must not be filled before onBindViewHolder has set it.
     */
    private FlagUtility flagUtility;

    public FavouriteAdapter(List<Tournament> tournaments, Context context) {
        this.tournaments = tournaments;
        this.context = context;
        svgLoadImage = new SvgLoadImage(context);
        favouriteService = new FavouriteService(context);
        preferences = new SaveSharedPreferences(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_row_favourites, parent, false);
        return new TournamentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.flagUtility = new FlagUtility(context, false);
        ((TournamentViewHolder) holder).setTournamentDetails(tournaments.get(position));
    }

    @Override
    public int getItemCount() {
        return tournaments.size();
    }

    class TournamentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView championshipText;
        private final TextView numberText;
        private final ImageView imageViewFlag;

        TournamentViewHolder(View itemView) {
            super(itemView);
            // The whole row and the star share this holder as click listener, and onClick tells
            // them apart by view id, so any id other than the star opens the championship.
            LinearLayout linearLayoutToplist = itemView.findViewById(R.id.linear_layout_favourite);
            championshipText = itemView.findViewById(R.id.textRow);
            numberText = itemView.findViewById(R.id.numberRow);
            imageViewFlag = itemView.findViewById(R.id.icon);
            ImageView star = itemView.findViewById(R.id.star);
            star.setOnClickListener(this);
            linearLayoutToplist.setOnClickListener(this);
        }

        public void setTournamentDetails(Tournament tournament) {
            championshipText.setText(tournament.getTitle());
            numberText.setText(tournament.getEvents());
            String logo = tournament.getLogo();
            // Fall back to the country flag when the tournament has no logo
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
            // The entry is read before any removal, so the delete request below still has its id.
            Tournament entry = tournaments.get(getAdapterPosition());
            if (v.getId() == R.id.star) {
                if (preferences.isLogIn()) {
                    // The row is removed and the list redrawn before the request is sent, so the
                    // row disappears without waiting for the server.
                    tournaments.remove(getAdapterPosition());
                    notifyDataSetChanged();
                    favouriteService.sendFavouriteRequest(entry.getId(), "delete");
                } else {
                    // For a logged-out user the row stays in place and a dialog offering to go to
                    // login is shown instead.
                    openDialogNotLogged();
                }
            } else {
                // Opens the championship screen keyed by the slug, with the title passed as a
                // second extra.
                Intent intent = new Intent(v.getContext(), ChampionshipActivity.class);
                intent.putExtra("championship", entry.getSlug());
                intent.putExtra("title", entry.getTitle());
                v.getContext().startActivity(intent);
            }

        }
    }

    @Deprecated
    private void dialogNotLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.CustomAlertDialog));
        builder.setMessage(context.getResources().getText(R.string.text_dialog));
        builder.setPositiveButton(context.getResources().getText(R.string.go_login), (dialog1, which) -> {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            dialog1.dismiss();
        });
        builder.setNegativeButton(context.getResources().getText(R.string.cancel),
                (dialog1, which) -> dialog1.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void openDialogNotLogged() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout params are not applied; the view becomes
        // the whole dialog content.
        View dialogView = inflater.inflate(R.layout.favourite_dialog, null);

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context, R.style.CustomAlertDialog_Favourites);
        builderSingle.setView(dialogView);
        // The dialog is created before the button listeners are attached, so each lambda can
        // dismiss this same instance.
        AlertDialog dialog = builderSingle.create();

        Button goButton = dialogView.findViewById(R.id.dialog_go_button);
        // Go starts the login screen from the adapter's context and then closes the dialog; Close
        // below only dismisses it.
        goButton.setOnClickListener(v -> {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            dialog.dismiss();
        });

        Button closeButton = dialogView.findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }
}
