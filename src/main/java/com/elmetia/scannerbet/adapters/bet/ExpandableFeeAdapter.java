/*
 * Binds each BestBet to a row that shows its best fee and bookmaker logo and holds a collapsible
 * list of every bookmaker's quote. Each holder inflates its child rows once, as many as the
 * largest otherBets list, and binding then shows only as many as the current item needs. The
 * holder's onClick handles every tap: the header toggles the child list, a cart icon stores that
 * quote as a Bet in the local database and refreshes the bet-slip badge, and any other row tap
 * opens the bookmaker's page. Child rows hold quotes in reverse order, so the click handlers map a
 * row index back to a list index.
 */
package com.elmetia.scannerbet.adapters.bet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.entity.Bet;
import com.elmetia.scannerbet.sqlite.BetDbHelper;
import com.elmetia.scannerbet.svg.SvgLoadImage;
import com.elmetia.scannerbet.utils.BookmakerUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExpandableFeeAdapter extends RecyclerView.Adapter<ExpandableFeeAdapter.ViewHolder> {
    /**
     * Child-row counts are taken from this list when each holder is created, and onClick reads
     * items from it by adapter position.
     */
    private final List<BestBet> bestBetList;
    private final SvgLoadImage svgLoadImage;
    private final Context context;
    private final BetDbHelper dbHelper;

    public ExpandableFeeAdapter(List<BestBet> bestBetList, Context context) {
        super();
        this.bestBetList = bestBetList;
        svgLoadImage = new SvgLoadImage(context);
        // Used by the cart click to add or update a bet and to count stored bets for the badge.
        this.dbHelper = new BetDbHelper(context);

        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_bets_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Counts the rows inflated for this holder, which stay with it whichever item it is
        // recycled for.
        int noOfChildTextViews = holder.linearLayoutChildItems.getChildCount();

        BestBet bestBet = bestBetList.get(position);

        holder.textView_parentName.setText(bestBet.getBet());
        svgLoadImage.prepareLogoBookmaker(bestBet.getBestBookmaker().toLowerCase(), holder.bookMakerLogo);

        holder.textViewParentFee.setText(bestBet.getBestBetFee());

            // Green when the best fee is at least its old value, red otherwise.
            if (bestBet.isValueHasRaised())
                holder.textViewParentFee.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_green_rectangle));
            else
                holder.textViewParentFee.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_red_rectangle));

        // A recycled holder may have rows hidden for an earlier, shorter item, so all rows are
        // shown first and the surplus hidden below.
        for (int index = 0; index < noOfChildTextViews; index++) {
            LinearLayout childRow = (LinearLayout) holder.linearLayoutChildItems
                    .getChildAt(index);
            childRow.setVisibility(View.VISIBLE);
        }

        int noOfChild = bestBet.getOtherBets().size();

        if (noOfChild < noOfChildTextViews) {
            for (int index = noOfChild; index < noOfChildTextViews; index++) {
                LinearLayout childRow = (LinearLayout) holder.linearLayoutChildItems
                        .getChildAt(index);
                childRow.setVisibility(View.GONE);
            }
        }

        // Fills rows in reverse: row k gets otherBets[noOfChild - 1 - k], so with three quotes row
        // 0 shows the third and row 2 the first. In each row, child 1 is a layout whose child 0 is
        // the logo and child 1 the fee text.
        for (int textViewIndex = noOfChild - 1; textViewIndex >= 0; textViewIndex--) {

            OtherBets otherBets = bestBet.getOtherBets().get(textViewIndex);
            TextView numberText = (TextView) ((LinearLayout) ((LinearLayout) holder.linearLayoutChildItems.getChildAt(noOfChild - 1 - textViewIndex)).getChildAt(1)).getChildAt(1);
            numberText.setText(otherBets.getFee());

            // The arrow on each quote follows that quote's own rise flag.
            if (otherBets.isValueHasRaised())
                numberText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gren_arrow, 0);
            else
                numberText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_arrow, 0);

            ImageView bookMakerLogo =  (ImageView) ((LinearLayout) ((LinearLayout) holder.linearLayoutChildItems.getChildAt(noOfChild - 1 - textViewIndex)).getChildAt(1)).getChildAt(0);

            svgLoadImage.prepareLogoBookmaker(otherBets.getName().toLowerCase(), bookMakerLogo);
        }
    }

    @Override
    public int getItemCount() {
        return bestBetList.size();
    }

    /**
     * Holds one row; its child rows and listeners are built in the constructor and kept across
     * rebinds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView textView_parentName;
        private final TextView textViewParentFee;
        private final LinearLayout linearLayoutChildItems;
        private final LinearLayout childTitle;
        private final ImageView bookMakerLogo;
        private final ImageView arrowImg;

        public ViewHolder(View v) {

            super(v);

            Context context = itemView.getContext();

            textView_parentName = v.findViewById(R.id.tv_parentName);
            textViewParentFee = v.findViewById(R.id.tv_parentFee);
            linearLayoutChildItems = v.findViewById(R.id.ll_child_items);
            // Rows start collapsed; binding never touches this visibility, so a recycled holder
            // keeps whatever state the user left it in.
            linearLayoutChildItems.setVisibility(View.GONE);
            childTitle = v.findViewById(R.id.childs_values);
            childTitle.setVisibility(View.GONE);
            bookMakerLogo = v.findViewById(R.id.icon_bookmaker);
            LinearLayout linearLayoutContent = v.findViewById(R.id.other_list_content);
            arrowImg = v.findViewById(R.id.arrow_img);

            // Largest otherBets size over the whole list, e.g. sizes 2, 5 and 3 give 5 child rows
            // in every holder.
            int intMaxNoOfChild = 0;

            for (int index = 0; index < bestBetList.size(); index++) {
                int intMaxSizeTemp = bestBetList.get(index).getOtherBets().size();
                if (intMaxSizeTemp > intMaxNoOfChild) intMaxNoOfChild = intMaxSizeTemp;
            }

            for (int indexView = 0; indexView < intMaxNoOfChild; indexView++) {

                LayoutInflater layoutInflater =
                        (LayoutInflater) context.getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the layout root's own layout parameters are not
                // applied before addView.
                View view = layoutInflater.inflate(R.layout.expandable_fee_adapter, null);

                ImageView shoppingCartImg = view.findViewById(R.id.shopping_cart_id);
                // The holder listens to both the cart icon and the row's inner layout, and onClick
                // tells them apart by id.
                shoppingCartImg.setOnClickListener(this);

                LinearLayout linearLayout = view.findViewById(R.id.linear_layout_child);
                linearLayout.setOnClickListener(this);
                linearLayoutChildItems.addView(view);
            }

            linearLayoutContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Header taps show or hide the child rows together with their title row and flip the
            // arrow.
            if (v.getId() == R.id.other_list_content) {
                if (linearLayoutChildItems.getVisibility() == View.VISIBLE) {
                    linearLayoutChildItems.setVisibility(View.GONE);
                    childTitle.setVisibility(View.GONE);
                    arrowImg.setImageResource(R.drawable.arrow_small_down);
                } else {
                    childTitle.setVisibility(View.VISIBLE);
                    linearLayoutChildItems.setVisibility(View.VISIBLE);
                    arrowImg.setImageResource(R.drawable.arrow_dropdown_up);
                }
            } else if (v.getId() == R.id.shopping_cart_id) {
                BestBet bestBet = bestBetList.get(getAdapterPosition());
                // Maps the tapped row back to a quote: the cart's grandparent is the row added to
                // linearLayoutChildItems, and with four quotes row index 1 gives pos 4 - 1 - 1 =
                // 2.
                int pos = bestBet.getOtherBets().size() - linearLayoutChildItems.indexOfChild((View) v.getParent().getParent()) - 1;
                OtherBets otherBet = bestBetList.get(getAdapterPosition()).getOtherBets().get(pos);
                Date matchDate = null;
                // The match date must follow this pattern; a parse failure, like any failure while
                // storing the bet or updating the badge, falls into the catch.
                SimpleDateFormat formatter  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    matchDate = formatter.parse(bestBet.getDate());
                    Bet bet = new Bet(bestBet.getMatch(), otherBet.getBookMakerId(), otherBet.getName(), otherBet.getBetId(), matchDate, bestBet.getMarket(), bestBet.getBet());

                    dbHelper.addBet(bet);
                    // Needs context to be an Activity holding the bottom navigation view; the
                    // badge shows the total of stored bets, counted after the insert.
                    BadgeDrawable badge = ((BottomNavigationView) ((Activity) context).findViewById(R.id.bottom_navigation)).getOrCreateBadge(R.id.nav_bet_slip);
                    int totalBadge = dbHelper.getBetTotalCount();
                    badge.setNumber(totalBadge);
                    badge.setVisible(true);
                    Toast.makeText(v.getContext(), context.getString(R.string.add_bet), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    // matchDate is still null here if parsing failed; the bet is passed to
                    // updateBet and an error toast is shown.
                    Bet bet = new Bet(bestBet.getMatch(), otherBet.getBookMakerId(), otherBet.getName(), otherBet.getBetId(), matchDate, bestBet.getMarket(), bestBet.getBet());
                    ex.printStackTrace();

                    dbHelper.updateBet(bet);
                    Toast.makeText(v.getContext(), context.getString(R.string.error_add_bet), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any other click comes from a row's inner layout, whose direct parent is the row;
                // the same reverse mapping picks the quote, e.g. row 0 of three quotes gives quote
                // 2.
                int childSize = bestBetList.get(getAdapterPosition()).getOtherBets().size() - 1;
                OtherBets otherBet = bestBetList.get(getAdapterPosition()).getOtherBets().get(childSize - linearLayoutChildItems.indexOfChild((View) v.getParent()));
                // The URL is looked up in BookmakerUtility.bookmakerUrl by the lowercased
                // bookmaker name and opened by whatever app handles ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BookmakerUtility.bookmakerUrl.get(otherBet.getName().toLowerCase())));
                context.startActivity(browserIntent);
            }
        }
    }
}
