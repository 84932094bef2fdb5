/*
 * Shows the bet slip: bets stored in the local database are sent to the betslip API, and the
 * answer is listed through BetSlipAdapter, with the stake kept in shared preferences and changed
 * by increment and decrement buttons. checkBetslip builds the request from the stored outcome ids,
 * language and odds format. On a successful answer it installs a new adapter, keeps the bookmaker
 * link, rewrites the stored bets through updateBet, and refreshes the bottom-navigation badge,
 * logo and heading. The bet button opens the kept link with an ACTION_VIEW intent. When the
 * fragment has arguments, bookmaker id and name come from them.
 */
package com.elmetia.scannerbet.ui.betslip;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elmetia.scannerbet.BuildConfig;
import com.elmetia.scannerbet.EventActivity;
import com.elmetia.scannerbet.MainActivity;
import com.elmetia.scannerbet.R;
import com.elmetia.scannerbet.adapters.BetSlipAdapter;
import com.elmetia.scannerbet.dto.betslip.BetDto;
import com.elmetia.scannerbet.dto.ranking.Bookmaker;
import com.elmetia.scannerbet.entity.Bet;
import com.elmetia.scannerbet.service.MySingleton;
import com.elmetia.scannerbet.sqlite.BetDbHelper;
import com.elmetia.scannerbet.svg.SvgLoadImage;
import com.elmetia.scannerbet.utils.OddFormatUtils;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BetSlipFragment extends Fragment {

    private TextView numberPicker;
    private RecyclerView betListRecyclerview;
    private TextView totalFeeValue;
    private TextView possibleWinnings;
    private TextView multipleText;
    private BetDbHelper betHelper;
    private SaveSharedPreferences preferences;
    /**
     * Taken from the arguments, otherwise from the first stored bet in checkBetslip; sent as
     * bookmaker_id.
     */
    private String bookmakerId;
    private String bookmakerName;
    /**
     * True only when arguments were given; makes updateBet store this.bookmakerName on every
     * rewritten row.
     */
    private boolean isFromRanking;
    /**
     * Link from the last successful answer with at least one bet; null before that.
     */
    private String url;
    private SvgLoadImage loadImage;
    private ImageView logoImage;
    /**
     * Created anew in each successful betslip response; null until the first one.
     */
    private BetSlipAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.betslip_page, container, false);
        betHelper = new BetDbHelper(getContext());
        preferences = new SaveSharedPreferences(requireContext());
        BottomNavigationView bottomNavigationView;
        // The host may be MainActivity or EventActivity; if the cast to MainActivity throws,
        // EventActivity is tried.
        try {
            bottomNavigationView = ((MainActivity) requireActivity()).getbottomView();
        } catch (Exception e) {
            bottomNavigationView = ((EventActivity) requireActivity()).getbottomView();
        }

        if (getArguments() != null) {
            bookmakerId = getArguments().getString("bookmakerId", null);
            bookmakerName = getArguments().getString("bookmakerName", null);
            isFromRanking = true;
            bottomNavigationView.getMenu().getItem(0).setCheckable(true);
            bottomNavigationView.getMenu().getItem(0).setChecked(true);
        }

        numberPicker = root.findViewById(R.id.number_picker);
        betListRecyclerview = root.findViewById(R.id.bet_list);
        totalFeeValue = root.findViewById(R.id.total_fee_value);
        possibleWinnings = root.findViewById(R.id.possible_winnigs_value);
        multipleText = root.findViewById(R.id.text_single);
        TextView betButton = root.findViewById(R.id.bet_button);
        logoImage = root.findViewById(R.id.logo_bookmaker);
        loadImage = new SvgLoadImage(getContext());

        ViewGroup container1 = root.findViewById(R.id.rlroot);
        LayoutTransition lt = container1.getLayoutTransition();
        // getLayoutTransition returns null unless the layout enables animated layout changes, so
        // rlroot must declare them for this call.
        lt.enableTransitionType(LayoutTransition.CHANGING);

        TextView decrementButton = root.findViewById(R.id.decrement);

        // The stake starts from the amount saved in preferences.
        int value = preferences.getAmountBetslip();
        numberPicker.setText(String.valueOf(value));

        // Reads the stake from the text, adds one, shows it, has the adapter recompute totals,
        // then saves it; e.g. 5 becomes 6.
        root.findViewById(R.id.increment).setOnClickListener(v -> {
            int number = Integer.parseInt(numberPicker.getText().toString())+ 1;
            numberPicker.setText(Integer.toString(number));
            adapter.changeTotalFeeValue();
            preferences.modifyAmountBetslip(number);

            // Re-enables decrement, which its own listener disables when pressed at zero.
            if(Integer.parseInt(numberPicker.getText().toString()) >= 0){
                decrementButton.setEnabled(true);
            }
        });

        decrementButton.setOnClickListener(v -> {
            // Only a positive stake is lowered, e.g. 1 becomes 0; pressing again at 0 keeps it at
            // 0 and disables the button until the next increment.
            if(Integer.parseInt(numberPicker.getText().toString()) > 0){
                Integer number = Integer.parseInt(numberPicker.getText().toString()) - 1;
                preferences.modifyAmountBetslip(number);
                numberPicker.setText(number.toString());
                adapter.changeTotalFeeValue();
            }else{
                decrementButton.setEnabled(false);
            }
        });

        // Tapping the field re-applies its current number to the totals and preferences; an empty
        // field is ignored.
        numberPicker.setOnClickListener(v -> {
            if (StringUtils.isNotEmpty(numberPicker.getText()) ) {
                adapter.changeTotalFeeValue();
                preferences.modifyAmountBetslip(Integer.parseInt(numberPicker.getText().toString()));
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        betListRecyclerview.setLayoutManager(llm);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.recycleview_animation);
        betListRecyclerview.setLayoutAnimation(controller);

        // The request is asynchronous, so the adapter and link are only set later, in its
        // response.
        checkBetslip();

        betButton.setOnClickListener(v -> {
            // The adapter stays null until a successful betslip response arrives, and the link
            // until one with bets, so the link is only opened after such a response.
            if(Objects.isNull(adapter) || Objects.isNull(url)){
                    final Toast toast = Toast.makeText(getContext(), R.string.betslip_error_dialog_msg, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
            }else{
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                startActivity(viewIntent);
            }
        });

        return root;
    }

    /**
     * Sends the stored bets to the API and updates the screen from the answer; with no stored bets
     * nothing is requested and only the heading is reset.
     */
    public void checkBetslip() {
        Gson gson = new Gson();
        StringBuilder outcomesBuilder = new StringBuilder();

        String urlBetSlip = BuildConfig.API_URL + "/api/user/betslip?lang=[LANG]&country=[COUNTRY]&outcome_ids=[OUTCOMES]&amount=[PRICE]&odds_format=[ODD_FORMAT]";

        List<Bet> betList = betHelper.getAllBets();
        // Each id is followed by a comma, e.g. ids 11 and 12 give "11,12,", trimmed to "11,12"
        // below.
        for (Bet element : betList) {
            outcomesBuilder.append(element.getBetId()).append(",");
        }

        if (StringUtils.isNotEmpty(outcomesBuilder.toString())) {
            // Without arguments, the first stored bet chooses the bookmaker and its name.
            if(StringUtils.isEmpty(bookmakerId)){
                bookmakerId = betList.get(0).getBookmakerId();
            }
            if(StringUtils.isEmpty(bookmakerName)){
                bookmakerName = betList.get(0).getBookmakerName();
            }

           String lang = preferences.getLanguage();
           String outcomes = outcomesBuilder.toString();
           outcomesBuilder = new StringBuilder(StringUtils.removeEnd(outcomes,","));

           // The country is the language in lower case, e.g. "ES" gives "es".
           urlBetSlip = urlBetSlip.replace("[LANG]", lang)
                   .replace("[COUNTRY]", lang.toLowerCase());
           // The amount is always sent as 0.
           urlBetSlip = urlBetSlip.replace("[OUTCOMES]", outcomesBuilder.toString())
                   .replace("[PRICE]","0")
                   .replace("[ODD_FORMAT]", preferences.getOddFormat());
           urlBetSlip = urlBetSlip + "&bookmaker_id=" + bookmakerId;

           // The request is sent only if no '[' remains, meaning no substituted value or the
           // bookmaker id contained one.
           if(!urlBetSlip.contains("[")) {
               StringRequest mStringRequest = new StringRequest(Request.Method.GET, urlBetSlip, response -> {
                   // An answer that arrives after the user has left the slip is dropped.
                   if (!isAdded()) return;
                   JSONObject jsonObject;
                   try {
                       jsonObject = new JSONObject(response);
                       String success = jsonObject.get("success").toString();
                       // success is compared as text, ignoring case, so a boolean true and the
                       // string "true" both pass; any other value leaves the screen unchanged.
                       if (StringUtils.equalsAnyIgnoreCase(success, "true")) {
                           JSONObject data = jsonObject.getJSONObject("data");

                           List<BetDto> betDtoList = gson.fromJson(data.getJSONArray("betslip").toString(),
                                   new TypeToken<List<BetDto>>() {
                                   }.getType());

                           // The adapter gets the stake field and the total views so it can
                           // recompute fee and winnings itself.
                           adapter = new BetSlipAdapter(betDtoList, totalFeeValue, possibleWinnings, numberPicker, getContext(), BetSlipFragment.this);
                           betListRecyclerview.setAdapter(adapter);

                           if (!betDtoList.isEmpty()) {
                               // ranking must be non-empty here, because updateBet reads its first
                               // entry.
                               url = data.get("link").toString();
                               List<Bookmaker> bookmakersList = gson.fromJson(data.getJSONArray("ranking").toString(),
                                       new TypeToken<List<Bookmaker>>() {
                                       }.getType());
                               // updateBet replaces the stored rows with the server's outcomes and
                               // returns the name used for the logo.
                               String bookmakerName = updateBet(betList, betDtoList, bookmakersList);
                               // The badge counts the rows updateBet has just written.
                               handleBadgeIcon();
                               handleImageMenuTop(betDtoList.size(), bookmakerName);
                           } else {
                               // An empty answer clears every stored bet, so the badge is hidden.
                               betHelper.deleteBetTable();
                               handleBadgeIcon();
                           }
                           // Heading follows the number of outcomes in the answer.
                           handleMenuTop(betDtoList.size());

                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }, error -> {
               });

               // Requests go through the shared MySingleton queue.
               MySingleton.getInstance(getContext()).addToRequestQueue(mStringRequest);
           }
        } else {
            handleMenuTop(0);
        }
    }

    /**
     * More than one bet shows "multiple", exactly one "single"; zero or fewer asks to choose a bet
     * and hides the logo.
     */
    public void handleMenuTop(int size) {
        if (size > 1) {
            multipleText.setText(getResources().getText(R.string.multiple));
        } else if (size == 1) {
            multipleText.setText(getResources().getText(R.string.single));
        } else {
            multipleText.setText(getResources().getText(R.string.choose_bet));
            logoImage.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the SVG logo for the lower-cased name, e.g. "Bet" gives "/logos/bet-bs.svg".
     */
    public void handleImageMenuTop(int size, String name) {
        if (size > 0) {
            loadImage.prepareLogoBookmaker(name.toLowerCase(), logoImage);
        } else {
            logoImage.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored row count and shows it on the bet-slip tab's badge, hiding the badge when
     * the count is zero.
     */
    public void handleBadgeIcon() {
        int totalBadge = betHelper.getBetTotalCount();
        BottomNavigationView bottomNavigationView =  requireActivity().findViewById(R.id.bottom_navigation);
        BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(R.id.nav_bet_slip);
        badge.setNumber(totalBadge);

        if (totalBadge > 0) {
            badge.setNumber(totalBadge);
            badge.setVisible(true);
        } else {
            badge.setVisible(false);
        }
    }

    /**
     * Empties the bet table and writes one row per server outcome, choosing bookmaker and market
     * for each, then returns the bookmaker name of the last row written, or "" if betDtoList is
     * empty.
     */
    public String updateBet(List<Bet> betList, List<BetDto> betDtoList, List<Bookmaker> bookmakerList) {
        String bookmakerName = "";
        boolean isSingleBookmaker = true;

        betHelper.deleteBetTable();
        // Stored bets count as one bookmaker unless at least two of them name different
        // bookmakers, compared ignoring case; one or zero bets always count as one.
        if (betList.size() > 1) {
            String bookmakerSave = betList.get(0).getBookmakerName();
            for (Bet bet : betList) {
                if (!bet.getBookmakerName().equalsIgnoreCase(bookmakerSave)) {
                    isSingleBookmaker = false;
                    break;
                }
            }
        }
        for (BetDto element : betDtoList) {
            String market;
            String bookmakerId;

            // With mixed bookmakers every row takes the first ranked bookmaker, and a "3-way"
            // market is stored as "Winner".
            if (!isSingleBookmaker) {
                bookmakerName = bookmakerList.get(0).getBookmaker().getTitle();
                bookmakerId = bookmakerList.get(0).getBookmaker().getId();
                market = element.getMarket().equalsIgnoreCase("3-way") ? "Winner" : element.getMarket();
            } else {
                //Busca en una lista de DBBet si existe el id evento, id mercado e id seleccion
                Bet dbBet = Utils.searchByMatchAndMarketAndSelected(betList, element.getEvent(), element.getMarket(), element.getOutcome());
                // A matching stored bet keeps its own bookmaker and market; otherwise the first
                // ranked bookmaker is used with the server's market.
                if (dbBet != null) {
                    bookmakerName = dbBet.getBookmakerName();
                    bookmakerId = dbBet.getBookmakerId();
                    market = dbBet.getMarket();
                } else {
                    bookmakerName = bookmakerList.get(0).getBookmaker().getTitle();
                    bookmakerId = bookmakerList.get(0).getBookmaker().getId();
                    market = element.getMarket();
                }
            }
            // When arguments were given only the name is overridden; the id still comes from the
            // choice above.
            if (isFromRanking) {
                bookmakerName = this.bookmakerName;
            }

            // Each rewritten row is stamped with the current time.
            Bet newBet = new Bet(element.getEvent(), bookmakerId, bookmakerName, element.getId(), new Date(), market, element.getOutcome());
            betHelper.addBet(newBet);
        }

        return bookmakerName;
    }
}
