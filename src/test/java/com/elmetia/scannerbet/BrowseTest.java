/*
 * Robolectric tests that drive the home, championship and event screens through their real views,
 * checking what each shows for the fixture data, and unit tests for the odds and date helpers
 * those screens use. Each test first calls TestSupport.freshServer, then builds activities and
 * polls with waitFor until the loaded adapters or views appear before reading rows. Navigation is
 * followed by taking the intent a click started from shadowOf(...).getNextStartedActivity() and
 * building the next activity from it, so screens are chained only through their intent extras. The
 * private helpers hold the repeated view walks and the "+"/"-" mark encoding that the outcome
 * assertions compare as single strings.
 */
package com.elmetia.scannerbet;

import static com.elmetia.scannerbet.TestSupport.row;
import static com.elmetia.scannerbet.TestSupport.text;
import static com.elmetia.scannerbet.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.adapters.EventAdapter;
import com.elmetia.scannerbet.adapters.bet.FeeAdapter;
import com.elmetia.scannerbet.adapters.home.RecyclerDataAdapter;
import com.elmetia.scannerbet.adapters.home.RecyclerDataAdapterSpecialSports;
import com.elmetia.scannerbet.dto.home.Events;
import com.elmetia.scannerbet.sqlite.SportDbHelper;
import com.elmetia.scannerbet.utils.DateUtility;
import com.elmetia.scannerbet.utils.OddFormatUtils;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import com.google.gson.Gson;

import java.text.ParseException;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing odds (Home by sport, championship, event) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Before
    public void setUp() {
        // Runs before every test, so the exact counts asserted below do not depend on which tests
        // ran earlier.
        TestSupport.freshServer();
    }

    @Test
    public void sportShowsTopTournamentsCountriesChildrenAndMore() {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // loading has begun when findViewById runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner);
        RecyclerView top = activity.findViewById(R.id.list_view_home_top);
        RecyclerView list = activity.findViewById(R.id.expandable_recicler_view);

        // Football, selected first: one top tournament, three countries; England opens to its two.
        waitFor("football", () -> list.getAdapter() instanceof RecyclerDataAdapter);
        // The top list is read only after the wait above on the country list's adapter type, which
        // assumes both lists are filled by then.
        assertEquals(1, top.getAdapter().getItemCount());
        assertEquals("Premier Cup", text(row(top, 0), R.id.textRow));
        assertEquals(3, list.getAdapter().getItemCount());
        View england = row(list, 0);
        assertEquals("England", text(england, R.id.tv_parentName));
        // Clicking the group content toggles its child container, which the next lines expect to
        // be VISIBLE.
        england.findViewById(R.id.other_list_content).performClick();
        LinearLayout tournaments = england.findViewById(R.id.ll_child_items);
        assertEquals(View.VISIBLE, tournaments.getVisibility());
        // Child 1 of the container is the second tournament row, and child 1 of that row is the
        // inner layout holding icon (1) and two text parts (2 and 3).
        LinearLayout second = (LinearLayout) ((LinearLayout) tournaments.getChildAt(1)).getChildAt(1);
        // The two text views are joined with a space, so "Northern League" and "1" read as one
        // name.
        assertEquals("Northern League 1", ((TextView) second.getChildAt(2)).getText() + " "
                + ((TextView) second.getChildAt(3)).getText());
        // getCreatedFromResId reports which drawable resource the icon was loaded from, here the
        // football sport icon.
        assertEquals(R.drawable.sport_football,
                shadowOf(((ImageView) second.getChildAt(1)).getDrawable()).getCreatedFromResId());
        // Group 0 was just opened and is rebound for group 1, which must come back closed.
        rebindsClosed(list, 0, 1);

        // Tennis has children: a header per child, each followed by its country.
        spinner.setSelection(1);
        // The adapter class changing to the special-sports one marks that the tennis data replaced
        // the football data.
        waitFor("tennis", () -> list.getAdapter() instanceof RecyclerDataAdapterSpecialSports);
        assertEquals("Harbour Open", text(row(top, 0), R.id.textRow));
        // Four rows: two children, each a header row followed by its country row.
        assertEquals(4, list.getAdapter().getItemCount());
        // Compared as sets because only the header positions 0 and 2 are fixed, not which child
        // comes first.
        assertEquals(Set.of("ATP", "WTA"), Set.of(text(row(list, 0), R.id.text_header), text(row(list, 2), R.id.text_header)));
        // Opens the country at row 1 so that rebindsClosed can rebind that open holder for the
        // country at row 3.
        row(list, 1).findViewById(R.id.other_list_content).performClick();
        rebindsClosed(list, 1, 3);

        // "More" swaps in every active sport.
        SportDbHelper sports = new SportDbHelper(activity);
        // The sports table is filled while the activity loads, so the test waits until six sports
        // are stored for "en".
        waitFor("active sports", () -> sports.getListSports("en").size() == 6);
        // Before "More" is picked, position 5 holds that entry instead of a sport.
        assertEquals(activity.getString(R.string.more), spinner.getItemAtPosition(5));
        spinner.setSelection(5);
        // After the selection, the "More" entry at position 5 gives way to the sixth sport, and
        // the count stays at six.
        waitFor("every sport", () -> "Handball".equals(spinner.getItemAtPosition(5)));
        assertEquals(6, spinner.getCount());
    }

    /** The holder of the opened group open, bound again for the group other as on scrolling: closed. */
    @SuppressWarnings("unchecked")
    private static void rebindsClosed(RecyclerView list, int open, int other) {
        // Returns null for a position whose row was never laid out, so the open group must be on
        // screen.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(open);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ll_child_items).getVisibility());
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, other);
        // An open group's state must not carry over to a reused holder, or a group the user never
        // opened would show expanded.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ll_child_items).getVisibility());
        // The arrow must also go back to the down arrow, not only the children being hidden.
        assertEquals(R.drawable.arrow_small_down, shadowOf(((ImageView) holder.itemView
                .findViewById(R.id.arrow_img)).getDrawable()).getCreatedFromResId());
    }

    /** Opens the championship with a row's extras (none when slug is null). */
    private static ChampionshipActivity open(String slug, String title) {
        Intent intent = new Intent();
        // putExtra returns the intent, so both extras are chained; with a null slug neither is
        // set, which makes the activity fall back to its last championship.
        if (slug != null) intent.putExtra("championship", slug).putExtra("title", title);
        ChampionshipActivity activity = Robolectric.buildActivity(ChampionshipActivity.class, intent).setup().get();
        ListView events = activity.findViewById(R.id.view_events_championship);
        // Ends on either a list adapter or the visible no_data view, so a championship without
        // events does not make the wait time out.
        waitFor("events of " + slug, () -> events.getAdapter() != null
                || activity.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void tournamentRowOpensItsEvents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView top = main.findViewById(R.id.list_view_home_top);
        // Waits for the item count instead of a non-null adapter, since the adapter can exist
        // before its one row arrives.
        waitFor("top tournaments", () -> top.getAdapter().getItemCount() == 1);
        row(top, 0).performClick();
        // Takes the intent the row click started; its two extras are passed to open as a real
        // launch would.
        Intent tapped = shadowOf(main).getNextStartedActivity();

        // Premier Cup: 1 / X / 2 events with the best prices and their bookmakers.
        ChampionshipActivity activity = open(tapped.getStringExtra("championship"), tapped.getStringExtra("title"));
        ListView list = activity.findViewById(R.id.view_events_championship);
        // The screen title is expected to match the "title" extra of the tapped row.
        assertEquals("Premier Cup", activity.getTitle().toString());
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row without laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Lions FC Tigers FC 20:00", text(row, R.id.txt_local_team) + " "
                + text(row, R.id.txt_visitant_team) + " " + text(row, R.id.textViewTime));
        // The 1, X and 2 columns show the best price of each outcome.
        assertEquals("2.20 3.40 3.75", text(row, R.id.winner1_text) + " " + text(row, R.id.draw_text)
                + " " + text(row, R.id.winner2_text));
        // The adapter item keeps each outcome's bookmaker as well as the price shown in the row.
        assertEquals("Punterra", ((Events) list.getAdapter().getItem(0)).getMarkets()[0].getOutcomes()[0]
                .getBookmaker().getTitle());
        // A three-way market shows the draw column header.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textHeaderChampionshipDraw).getVisibility());

        // No events: the not-found views instead of the list.
        activity = open("continental-cup", "Continental Cup");
        // With no events the list is hidden rather than shown empty.
        assertEquals(View.GONE, activity.findViewById(R.id.view_events_championship).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_not_found).getVisibility());

        // Two-way pairs: translated title, no draw column, both players of each pair.
        activity = open("harbour-open-doubles", "doubles");
        list = activity.findViewById(R.id.view_events_championship);
        // The "doubles" extra is not used as given: the title shows the full translated
        // championship name.
        assertEquals("Harbour Open Doubles", activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.textHeaderChampionshipDraw).getVisibility());
        row = list.getAdapter().getView(0, null, list);
        // Each side of a pair fills two team views, one per player.
        assertEquals("Vell Ardent Kranz Duarte", text(row, R.id.txt_local_team) + " " + text(row, R.id.txt_local_team_1)
                + " " + text(row, R.id.txt_visitant_team) + " " + text(row, R.id.txt_visitant_team_1));

        // Reopened without extras: the last championship again, also when its title was empty.
        open("harbour-open-doubles", "");
        // Both extras are absent here, so the list must be the doubles championship opened just
        // before with an empty title.
        list = open(null, null).findViewById(R.id.view_events_championship);
        // The event's own title joins each pair's players with "/" and the two pairs with " - ".
        assertEquals("Vell/Ardent - Kranz/Duarte", ((Events) list.getAdapter().getItem(0)).getTitle());

        // A row that cannot be built (an event without markets) is left blank, never null.
        Events noMarkets = new Gson().fromJson("{teams: ['A', 'B'], logos: ['a', 'b'], markets: []}", Events.class);
        // getView catches the failed build of this row and still returns a view.
        assertNotNull(new EventAdapter(activity, List.of(noMarkets), new LinearLayout(activity)).getView(0, null, list));
    }

    /** Taps the first event row of the tournament's championship. */
    private static EventActivity openFirstEvent(Activity from, String tournament) {
        // Only the championship slug is set, without a title.
        Intent intent = new Intent(from, ChampionshipActivity.class).putExtra("championship", tournament);
        ChampionshipActivity championship = Robolectric.buildActivity(ChampionshipActivity.class, intent).setup().get();
        ListView events = championship.findViewById(R.id.view_events_championship);
        waitFor("events", () -> events.getAdapter() != null);
        // Clicking the row built by getView starts the event screen, whose intent is read next.
        events.getAdapter().getView(0, null, events).performClick();
        Intent tapped = shadowOf(championship).getNextStartedActivity();
        EventActivity event = Robolectric.buildActivity(EventActivity.class, tapped).setup().get();
        // all_bets only exists once the event page has inflated its odds section.
        waitFor("event page", () -> event.findViewById(R.id.all_bets) != null);
        return event;
    }

    /** The price, "+" when marked raised (green), "-" when lowered. */
    private static String marked(TextView fee, boolean raised) {
        // Each price is followed by its mark and a space, so joined rows read like "2.20+ 3.40- "
        // before trimming.
        return fee.getText() + (raised ? "+ " : "- ");
    }

    /** Each outcome row: its title and best price, marked. */
    private static String outcomes(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView fee = row(list, i).findViewById(R.id.tv_parentFee);
            // A row counts as raised only when its background is the green rectangle; any other
            // background reads as lowered.
            s.append(text(row(list, i), R.id.tv_parentName)).append(' ').append(marked(fee,
                    shadowOf(fee.getBackground()).getCreatedFromResId() == R.drawable.custom_green_rectangle));
        }
        // The trim drops the space that marked leaves after the last price.
        return s.toString().trim();
    }

    @Test
    public void eventRowOpensHeaderOddsForecastAndSummary() {
        // MainActivity, where the app starts, stores the sports the header background needs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity is built first because the header background depends on sports stored when
        // it starts.
        EventActivity event = openFirstEvent(main, "premier-cup");
        View page = event.getWindow().getDecorView();
        // The title lists the teams in event order, while text_local and text_visitant below hold
        // them in the opposite order.
        assertEquals("Lions FC - Tigers FC", event.getSupportActionBar().getTitle().toString());
        assertEquals("Tigers FC Lions FC 20:00", text(page, R.id.text_local) + " " + text(page, R.id.text_visitant)
                + " " + text(page, R.id.match_time));
        // Only the year is checked; it must be the current one, taken from LocalDate.now.
        assertTrue(text(page, R.id.match_date).endsWith(" " + LocalDate.now().getYear()));
        // The header background is the football field drawable for a football event.
        assertEquals(R.drawable.football_field,
                shadowOf(event.findViewById(R.id.match_background).getBackground()).getCreatedFromResId());

        // Odds: a button per market; outcomes in the market's list order with the best price;
        // expanded, the other bookmakers (last first) with up / down marks.
        RecyclerView markets = event.findViewById(R.id.possible_bets);
        RecyclerView bets = event.findViewById(R.id.all_bets);
        // Two market buttons; the outcomes of the first market are shown before any button is
        // pressed.
        assertEquals(2, markets.getAdapter().getItemCount());
        // Outcomes follow the market's list order: 1, Draw, then 2.
        assertEquals("1 2.20+ Draw 3.40- 2 3.75-", outcomes(bets));
        // Expands the first outcome to show the other bookmakers' prices for it.
        row(bets, 0).findViewById(R.id.other_list_content).performClick();
        LinearLayout others = row(bets, 0).findViewById(R.id.ll_child_items);
        assertEquals(View.VISIBLE, others.getVisibility());
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < others.getChildCount(); i++) {
            // The price view sits at child 1 of each bookmaker row's inner layout; its right-hand
            // compound drawable carries the up or down arrow.
            TextView fee = (TextView) ((LinearLayout) ((LinearLayout) others.getChildAt(i)).getChildAt(1)).getChildAt(1);
            // getCompoundDrawables returns left, top, right and bottom, so index 2 is the arrow
            // drawn after the price.
            marks.append(marked(fee, shadowOf(fee.getCompoundDrawables()[2]).getCreatedFromResId() == R.drawable.gren_arrow));
        }
        // Four other bookmakers, listed last first; only the third has a lowered price.
        assertEquals("2.00+ 2.20+ 2.05- 2.10+", marks.toString().trim());
        // Pressing the second market's button rebinds the outcome list to the over/under outcomes.
        row(markets, 1).findViewById(R.id.bet).performClick();
        assertEquals("Over 1.85- Under 2.05+", outcomes(bets));

        // Forecast: a row per tipped outcome; the join button opens premium tips.
        event.findViewById(R.id.forecast).performClick();
        // The forecast view is inflated when the tab is clicked, so its list is looked up only
        // after this wait.
        waitFor("forecast", () -> event.findViewById(R.id.forecastRecyclerView) != null);
        RecyclerView tips = event.findViewById(R.id.forecastRecyclerView);
        // Three tip rows; row 2 is checked for its market question, tipped outcome and price.
        assertEquals(3, tips.getAdapter().getItemCount());
        View tip = row(tips, 2);
        assertEquals("Goals: over or under 2.5 Under 2.05", text(tip, R.id.bet) + " " + text(tip, R.id.forecast)
                + " " + text(tip, R.id.fee));
        event.findViewById(R.id.join_button).performClick();
        // The join button starts an intent whose data is the premium tips URL from the string
        // resources.
        assertEquals(event.getString(R.string.premium_tips_url), shadowOf(event).getNextStartedActivity().getDataString());

        event.findViewById(R.id.summary).performClick();
        // The championship view only exists after the summary section has been shown.
        waitFor("summary", () -> event.findViewById(R.id.championship) != null);
        assertEquals("Championship: Premier Cup", text(page, R.id.championship));

        EventActivity pairs = openFirstEvent(main, "harbour-open-doubles");
        // For pairs, text_names shows the second pair first, in the same reversed order as the
        // single-team header above.
        assertEquals("Kranz/Duarte - Vell/Ardent", text(pairs.getWindow().getDecorView(), R.id.text_names));
    }

    @Test
    public void oddsConvertAndFormat() {
        // The second argument picks the output format, as the cases show: "1" fractional, "2"
        // decimal, "3" American. A comma is read as the decimal point: 1,5 leaves 0.5 profit per
        // unit, shown as 1/2.
        assertEquals("1/2", OddFormatUtils.handleBetFormat("1,5", "1"));
        // American odds below 2.0 are negative: -100 / (1.5 - 1) = -200.
        assertEquals("-200", OddFormatUtils.handleBetFormat("1.5", "3"));
        // At 2.0 or more they are positive: (3.0 - 1) × 100 = +200.
        assertEquals("+200", OddFormatUtils.handleBetFormat("3.0", "3"));
        // The decimal format rounds to two places, 1.857 becoming 1.86, with a comma or a point.
        assertEquals("1.86", OddFormatUtils.handleBetFormat("1.857", "2"));
        assertEquals("1.86", OddFormatUtils.handleBetFormat("1,857", "2"));
        // +150 gives 1 + 150/100 = 2.5, and -200 gives 1 + 100/200 = 1.5.
        assertEquals(2.5, OddFormatUtils.americanToDecimal("+150"), 1e-9);
        assertEquals(1.5, OddFormatUtils.americanToDecimal("-200"), 1e-9);
        // 5/2 gives 1 + 5/2 = 3.5; the stake 10 at 1,85 returns 18.5.
        assertEquals(3.5, OddFormatUtils.fractionalToDecimal("5/2"), 1e-9);
        assertEquals(18.5, OddFormatUtils.multiplyFeeByAmount("1,85", "10"), 1e-9);
    }

    /**
     * Builds one bookmaker value in the loose JSON org.json accepts; a null old value is written
     * as a JSON null rather than a quoted string.
     */
    private static String value(String bookmaker, String value, String old) {
        return "{id:'" + bookmaker + "1',value:'" + value + "',old_value:" + (old == null ? "null" : "'" + old + "'")
                + ",bookmaker:{id:'" + bookmaker + "',title:'" + bookmaker + "'}}";
    }

    @Test
    public void feeAdapterOrdersOutcomesAndMarksRaises() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Odd type "1" makes the adapter show prices as fractions.
        new SaveSharedPreferences(activity).saveOddType("1");
        // Outcomes arrive 2, X, 1 and show in the list order, X as Draw. The best is greatest's
        // bookmaker, else the first value's; fractional prices compare as decimals, an equal
        // price counts as raised, a missing old one as lowered.
        JSONObject event = new JSONObject("{id:'9',title:'A - B',date:'2030-01-02 10:00:00',markets:[{title:'Winner',"
                + "list:['1','X','2'],outcomes:["
                + "{title:'2',greatest:['Oddsly'],values:[" + value("Betorix", "7/4", "6/4") + ","
                + value("Oddsly", "2/1", null) + "]},"
                + "{title:'X',values:[" + value("Punterra", "11/5", "11/5") + "]},"
                + "{title:'1',values:[" + value("Betorix", "1/2", "3/5") + "]}]}]}");
        RecyclerView bets = new RecyclerView(activity);
        // The test never sets the adapter itself; outcomes reads the one the constructor put on
        // bets.
        new FeeAdapter(List.of("Winner"), event, bets, activity);
        // Traced: for 2 the greatest bookmaker is Oddsly, whose 2/1 has no old value, so lowered;
        // Draw 11/5 equals its old price, so raised; for 1, 1/2 (1.5) is below 3/5 (1.6), so
        // lowered.
        assertEquals("1 1/2- Draw 11/5+ 2 2/1-", outcomes(bets));
    }

    @Test
    public void datesShowInTheScreensFormats() throws ParseException {
        Date date = DateUtility.getDateFromString("2030-01-02 09:05:00", Locale.ENGLISH);
        // Day and month as dd/MM.
        assertEquals("02/01", DateUtility.getDateStringFromDate(date, Locale.ENGLISH));
        // 24-hour time as HH:mm.
        assertEquals("09:05", DateUtility.getTimeStringFromDate(date, Locale.ENGLISH));
        // The server's yyyy-MM-dd date becomes day, short month name and year.
        assertEquals("2 Jan 2030", DateUtility.stringMysqlFormatToEventFormat("2030-01-02", Locale.ENGLISH));
        // The same date with the full month name.
        assertEquals("2 January 2030", DateUtility.getSpecialFormatDate(LocalDate.of(2030, 1, 2), Locale.ENGLISH));
        // A date without its time does not parse: the event row then leaves date and time blank.
        assertThrows(ParseException.class, () -> DateUtility.getDateFromString("2030-01-02", Locale.ENGLISH));
    }
}
