/*
 * Tests the bet slip under Robolectric: the cart icon on an event screen, the slip's totals and
 * stake controls, and the bookmaker ranking. It also checks the BetSlipFragment, Utils and
 * BetDbHelper rules behind them. Bets are stored through BetDbHelper on the test application's
 * database and read back with ids(). Screens are driven by clicks on the bottom navigation, and
 * lists are read with row() once their adapter is set. Prices, ranking and bookmaker pages come
 * from the server, and setUp calls TestSupport.freshServer() before each test.
 */
package com.elmetia.scannerbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.dto.betslip.BetDto;
import com.elmetia.scannerbet.dto.domain.Help;
import com.elmetia.scannerbet.dto.ranking.Bookmaker;
import com.elmetia.scannerbet.entity.Bet;
import com.elmetia.scannerbet.sqlite.BetDbHelper;
import com.elmetia.scannerbet.ui.betslip.BetSlipFragment;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.Utils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a bet, the bet slip, the ranking, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BetSlipTest {
    /**
     * Both fields use the current test's application, so every test works on that application's
     * bet database.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final BetDbHelper db = new BetDbHelper(app);

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /** Lions FC - Tigers FC and Falcons United - Rovers City, "1" of Winner, at Betorix (2.10, 1.65). */
    private void storeTwoBetorixBets() {
        // Both bets are market Winner, selection 1, at Betorix; ids() later shows which ids the
        // screens replace or remove.
        db.addBet(new Bet("Lions FC - Tigers FC", "1", "Betorix", "101111", new Date(), "Winner", "1"));
        db.addBet(new Bet("Falcons United - Rovers City", "1", "Betorix", "102111", new Date(), "Winner", "1"));
    }

    private List<String> ids() {
        // Bet ids in the order getAllBets returns the rows.
        return db.getAllBets().stream().map(Bet::getBetId).collect(Collectors.toList());
    }

    /** Waits for the list's adapter, lays it out and gives row i's view. */
    private static View row(Activity a, int listId, int i) {
        // The list or its adapter may not exist until the server answers, so both are polled
        // first.
        TestSupport.waitFor("list " + listId, () -> {
            RecyclerView rv = a.findViewById(listId);
            return rv != null && rv.getAdapter() != null;
        });
        return TestSupport.row(a.findViewById(listId), i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int badge(Activity a) {
        // getBadge gives null before any badge exists; the badge test checks that case itself
        // instead of calling this.
        return ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).getBadge(R.id.nav_bet_slip).getNumber();
    }

    @Test
    public void cartIconStoresBetAndSameSelectionReplacesIt() {
        EventActivity a = Robolectric.buildActivity(EventActivity.class,
                new Intent(app, EventActivity.class).putExtra("event", "lions-fc-tigers-fc")).setup().get();
        View home = row(a, R.id.all_bets, 0);
        // Expands the first market's outcomes into ll_child_items, where the price rows below are
        // read.
        home.findViewById(R.id.other_list_content).performClick();
        ViewGroup prices = home.findViewById(R.id.ll_child_items);
        // Outcome "1": its bookmakers come in reverse, Wagerix 2.00 first, then Punterra 2.20.
        assertEquals("2.00", ((TextView) ((ViewGroup) ((ViewGroup) prices.getChildAt(0)).getChildAt(1)).getChildAt(1)).getText());
        // Storing the first price shows add_bet and leaves one bet.
        prices.getChildAt(0).findViewById(R.id.shopping_cart_id).performClick();
        assertEquals(a.getString(R.string.add_bet), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("101114"), ids());
        assertEquals(1, badge(a));

        // Same match, market and selection at another bookmaker replaces the stored bet rather
        // than adding one. The toast is error_add_bet, the id becomes the second price's id, the
        // bookmaker becomes Punterra, and the badge stays 1.
        prices.getChildAt(1).findViewById(R.id.shopping_cart_id).performClick();
        assertEquals(a.getString(R.string.error_add_bet), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("101113"), ids());
        Bet bet = db.getAllBets().get(0);
        assertEquals("Punterra Winner 1", bet.getBookmakerName() + " " + bet.getMarket() + " " + bet.getSelected());
        assertEquals(1, badge(a));

        // The event screen's bottom bar opens the slip with it, as the server prices it.
        a.findViewById(R.id.nav_bet_slip).performClick();
        View slip = row(a, R.id.bet_list, 0);
        // One bet makes the slip Single, showing the 2.20 the server gives Punterra.
        assertEquals("Single", text(a, R.id.text_single));
        assertEquals("Lions FC - Tigers FC 2.20", TestSupport.text(slip, R.id.event) + " " + TestSupport.text(slip, R.id.fee));
    }

    @Test
    public void betSlipTotalsWinningsAmountRemoveAndBet() {
        // Odd type 1 makes the slip show fractional odds, as the totals below check.
        new SaveSharedPreferences(app).saveOddType("1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.nav_bet_slip).performClick();
        TestSupport.waitFor("empty slip", () -> a.findViewById(R.id.text_single) != null);
        // With no stored bets the slip says Choose a bet, and Bet only shows a toast.
        assertEquals("Choose a bet", text(a, R.id.text_single));
        a.findViewById(R.id.bet_button).performClick();
        assertEquals(a.getString(R.string.betslip_error_dialog_msg), ShadowToast.getTextOfLatestToast());
        // A stored bet the server no longer prices: the slip comes back empty, and Bet gives the same toast.
        db.addBet(new Bet("Old - Match", "1", "Betorix", "999111", new Date(), "Winner", "1"));
        // Leaving the slip tab and reopening it reloads the slip from the database and the server.
        a.findViewById(R.id.nav_ranking).performClick();
        a.findViewById(R.id.nav_bet_slip).performClick();
        TestSupport.waitFor("emptied slip", () -> db.getBetTotalCount() == 0);
        // The latest toast already has this text, so without the reset the assertion could not
        // tell a new toast from the old one.
        ShadowToast.reset();
        a.findViewById(R.id.bet_button).performClick();
        assertEquals(a.getString(R.string.betslip_error_dialog_msg), ShadowToast.getTextOfLatestToast());

        storeTwoBetorixBets();
        a.findViewById(R.id.nav_ranking).performClick();
        a.findViewById(R.id.nav_bet_slip).performClick();
        View first = row(a, R.id.bet_list, 0);
        assertEquals("Multiple", text(a, R.id.text_single));
        // In fractions, 2.10 shows as 11/10: a profit of 1.10 on a stake of 1.
        assertEquals("1 Lions FC - Tigers FC Winner 11/10", TestSupport.text(first, R.id.winner) + " " + TestSupport.text(first, R.id.event)
                + " " + TestSupport.text(first, R.id.market) + " " + TestSupport.text(first, R.id.fee));
        // 2.10 x 1.65 = 3.465, shown in the fractional format; winnings for 10.
        assertEquals("32/13", text(a, R.id.total_fee_value));
        // Winnings are 3.465 x 10 = 34.65.
        assertEquals("34.65", text(a, R.id.possible_winnigs_value));
        a.findViewById(R.id.increment).performClick();
        // Increment raises the stake to 11: 3.465 x 11 = 38.115, shown as 38.11.
        assertEquals("11 38.11", text(a, R.id.number_picker) + " " + text(a, R.id.possible_winnigs_value));
        ((TextView) a.findViewById(R.id.number_picker)).setText("0");
        a.findViewById(R.id.decrement).performClick();
        // Decrement at 0 keeps 0 and disables itself.
        assertEquals("0", text(a, R.id.number_picker));
        assertFalse(a.findViewById(R.id.decrement).isEnabled());
        a.findViewById(R.id.increment).performClick();
        // A stake of 1 gives 3.465, shown as 3.46, and decrement is enabled again.
        assertEquals("1 3.46", text(a, R.id.number_picker) + " " + text(a, R.id.possible_winnigs_value));
        assertTrue(a.findViewById(R.id.decrement).isEnabled());

        // Closing a row deletes that bet, turns the slip back to Single and lowers the badge.
        first.findViewById(R.id.close).performClick();
        assertEquals("Single", text(a, R.id.text_single));
        assertEquals(List.of("102111"), ids());
        assertEquals(1, badge(a));
        a.findViewById(R.id.bet_button).performClick();
        // Bet opens API_URL plus /site/betorix for the remaining Betorix bet.
        assertEquals(BuildConfig.API_URL + "/site/betorix", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void rankingShowsLogosThenRanksBookmakersAndOpensTheirSlip() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.nav_ranking).performClick();
        // With no bets stored, the ranking still lists bookmakers, and clicking row 1 opens the
        // Oddsly page.
        row(a, R.id.ranking_list, 1).performClick();
        assertEquals(BuildConfig.API_URL + "/site/oddsly", shadowOf(a).getNextStartedActivity().getDataString());

        // Leaving and reopening the ranking tab after storing bets makes it rank bookmakers by the
        // combined odds of those bets.
        storeTwoBetorixBets();
        a.findViewById(R.id.nav_bet_slip).performClick();
        a.findViewById(R.id.nav_ranking).performClick();
        View top = row(a, R.id.ranking_list, 0);
        // Punterra 2.20 x 1.62 first; Oddsly 2.05 x 1.70 second; winnings for the stored 10.
        assertEquals("1 3.56 35.64", TestSupport.text(top, R.id.index) + " " + TestSupport.text(top, R.id.fee) + " " + TestSupport.text(top, R.id.possible_winnigs));
        View second = row(a, R.id.ranking_list, 1);
        // 2.05 x 1.70 = 3.485, shown as 3.48, and 3.485 x 10 = 34.85.
        assertEquals("2 3.48 34.85", TestSupport.text(second, R.id.index) + " " + TestSupport.text(second, R.id.fee) + " " + TestSupport.text(second, R.id.possible_winnigs));

        // Picking a ranked bookmaker moves the stored bets to it and opens the slip, titled Bet
        // slip. The slip shows Oddsly's 1.70 for the second bet, and Bet opens Oddsly's page.
        second.performClick();
        View bet = row(a, R.id.bet_list, 1);
        assertEquals("Bet slip", a.getSupportActionBar().getTitle());
        assertEquals("Multiple 1.70", text(a, R.id.text_single) + " " + TestSupport.text(bet, R.id.fee));
        assertEquals("Oddsly", db.getAllBets().get(0).getBookmakerName());
        a.findViewById(R.id.bet_button).performClick();
        assertEquals(BuildConfig.API_URL + "/site/oddsly", shadowOf(a).getNextStartedActivity().getDataString());
    }

    private static BetDto dto(String event, String id, String market, String outcome) {
        // A priced bet carrying only event, id, market and outcome.
        BetDto d = new BetDto();
        d.setEvent(event);
        d.setId(id);
        d.setMarket(market);
        d.setOutcome(outcome);
        return d;
    }

    @Test
    public void updateBetKeepsStoredBookmakerWhenSingleElseTopRanked() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        BetSlipFragment slip = new BetSlipFragment();
        // commitNow attaches the fragment at once, without a container, so updateBet runs on a
        // live fragment.
        a.getSupportFragmentManager().beginTransaction().add(slip, null).commitNow();
        // A ranking whose only entry is Punterra with id 3; updateBet returns that name.
        List<Bookmaker> ranking = List.of(new Bookmaker(new Help("3", "Punterra"), "3", 3.5f, null, "3.50"));
        Bet lions = new Bet("Lions FC - Tigers FC", "2", "Oddsly", "101112", new Date(), "Winner", "1");
        List<BetDto> priced = List.of(dto("Lions FC - Tigers FC", "101112", "3-way", "1"),
                dto("CD Marea - Sierra CF", "106113", "3-way", "2"));

        // One bookmaker: a stored bet keeps its bookmaker and market, an unknown one takes the top ranked.
        assertEquals("Punterra", slip.updateBet(List.of(lions,
                new Bet("Falcons United - Rovers City", "2", "oddsly", "102112", new Date(), "Winner", "1")), priced, ranking));
        // The second stored bet writes the bookmaker in lower case yet still counts as the same
        // one, and it has no priced match. The rows read back are Lions, kept at Oddsly with
        // Winner, and CD Marea, found only among the priced bets, at Punterra with 3-way.
        List<Bet> rows = db.getAllBets();
        assertEquals("Oddsly 2 Winner 101112", rows.get(0).getBookmakerName() + " " + rows.get(0).getBookmakerId()
                + " " + rows.get(0).getMarket() + " " + rows.get(0).getBetId());
        assertEquals("Punterra 3 3-way 106113", rows.get(1).getBookmakerName() + " " + rows.get(1).getBookmakerId()
                + " " + rows.get(1).getMarket() + " " + rows.get(1).getBetId());

        // Mixed bookmakers: every row takes the top ranked, "3-way" stored as "Winner".
        assertEquals("Punterra", slip.updateBet(List.of(lions,
                new Bet("CD Marea - Sierra CF", "1", "Betorix", "106111", new Date(), "Winner", "2")), priced, ranking));
        rows = db.getAllBets();
        // Two rows again, one for each priced bet.
        assertEquals(2, rows.size());
        for (Bet b : rows) assertEquals("Punterra 3 Winner", b.getBookmakerName() + " " + b.getBookmakerId() + " " + b.getMarket());
    }

    @Test
    public void searchByMatchAndMarketAndSelected() {
        Bet first = new Bet("Lions FC - Tigers FC", "1", "Betorix", "101111", new Date(), "Winner", "Draw");
        Bet last = new Bet("lions fc - tigers fc", "2", "Oddsly", "101112", new Date(), "winner", "draw");
        List<Bet> bets = List.of(first, last);
        // Event, market and selection match without case, and market 3-way finds bets stored as
        // Winner; with two matches the later one is returned.
        assertEquals(last, Utils.searchByMatchAndMarketAndSelected(bets, "LIONS FC - TIGERS FC", "3-way", "DRAW"));
        // A different market or a different selection gives null.
        assertNull(Utils.searchByMatchAndMarketAndSelected(bets, "Lions FC - Tigers FC", "Over/Under 2.5", "Draw"));
        assertNull(Utils.searchByMatchAndMarketAndSelected(bets, "Lions FC - Tigers FC", "Winner", "1"));
    }

    @Test
    public void betTableKeepsOneBetPerMatchMarketSelection() {
        storeTwoBetorixBets();
        Bet again = new Bet("Lions FC - Tigers FC", "3", "Punterra", "101113", new Date(), "Winner", "1");
        // The table refuses a second row for the same match, market and selection. updateBet
        // replaces that row instead, and the replaced bet is then listed last.
        assertThrows(SQLiteConstraintException.class, () -> db.addBet(again));
        db.updateBet(again);
        assertEquals(2, db.getBetTotalCount());
        assertEquals(List.of("102111", "101113"), ids());
        // deleteBet returns how many rows it removed, so deleting the same id twice gives 1, then
        // 0.
        assertEquals(1, db.deleteBet("101113"));
        assertEquals(0, db.deleteBet("101113"));
        assertEquals(1, db.getBetTotalCount());
    }

    @Test
    public void badgeCountsStoredBetsAndHidesAtZero() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored bets MainActivity creates no badge at all.
        assertNull(((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getBadge(R.id.nav_bet_slip));

        storeTwoBetorixBets();
        EventActivity a = Robolectric.buildActivity(EventActivity.class,
                new Intent(app, EventActivity.class).putExtra("event", "lions-fc-tigers-fc")).setup().get();
        assertEquals(2, badge(a));
        // The stake is set to 25 so its return to 10 after the last removal shows.
        new SaveSharedPreferences(app).modifyAmountBetslip(25);
        a.findViewById(R.id.nav_bet_slip).performClick();
        row(a, R.id.bet_list, 1).findViewById(R.id.close).performClick();
        assertEquals(1, badge(a));
        row(a, R.id.bet_list, 0).findViewById(R.id.close).performClick();
        BottomNavigationView bar = a.findViewById(R.id.bottom_navigation);
        // At zero bets the badge stays attached but hidden, and the stake is back at its default.
        assertFalse(bar.getBadge(R.id.nav_bet_slip).isVisible());
        assertEquals(10, new SaveSharedPreferences(app).getAmountBetslip());
    }
}
