/*
 * Robolectric tests for the calendar dialog and the day matches screen: choosing a day starts
 * DateMatchesActivity with date and sport extras, that screen lists championship headers with
 * their events, and an event row starts EventActivity. A reflective call checks how the private
 * getList flattens a day's JSON into header and event rows, and Utils.getSlug is tested directly.
 * Lists are measured and laid out by hand through laidOut, because
 * findViewHolderForAdapterPosition only finds holders for children that have been laid out.
 */
package com.elmetia.scannerbet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.dto.calendar.CalendarEvents;
import com.elmetia.scannerbet.dto.calendar.CalendarHeader;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;
import com.elmetia.scannerbet.utils.Utils;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Calendar and day matches. */
@RunWith(RobolectricTestRunner.class)
public class DateMatchesTest {
    @Before
    public void setUp() {
        // Runs before every test, so each one starts from the same fixture state.
        TestSupport.freshServer();
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // A spec of 0 is UNSPECIFIED, so the list measures without a size limit before being given
        // its bounds.
        rv.measure(0, 0);
        // The bounds are large enough for every row to be bound as a child.
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    /** The day list of the dialog the calendar action opens. */
    private static RecyclerView days(Activity activity) {
        // Clicking the calendar menu item shows the dialog, and getLatestDialog returns it.
        shadowOf(activity).clickMenuItem(R.id.action_calendar);
        return laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.days_of_week));
    }

    private static TextView view(RecyclerView rv, int position, int id) {
        // Gives null for a position without a laid-out child, so callers pass lists through
        // laidOut first.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView rv, int position, int id) {
        return view(rv, position, id).getText().toString();
    }

    @Test
    public void calendarDayOpensThatDaysMatchesOfTheSport() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(1);
        RecyclerView days = days(main);
        // Eight days, starting with today at position 0 and tomorrow at position 1.
        assertEquals(8, days.getAdapter().getItemCount());
        // Only today's date is drawn in blue.
        assertEquals(Color.BLUE, view(days, 0, R.id.dates).getCurrentTextColor());
        assertNotEquals(Color.BLUE, view(days, 1, R.id.dates).getCurrentTextColor());
        days.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent day = shadowOf(main).getNextStartedActivity();
        assertEquals(DateMatchesActivity.class.getName(), day.getComponent().getClassName());
        // The date extra is in LocalDate's ISO yyyy-MM-dd form.
        assertEquals(LocalDate.now().toString(), day.getStringExtra("date"));
        assertEquals("tennis", day.getStringExtra("sport"));
        // The all-matches button also sends today with the selected sport.
        main.findViewById(R.id.button_all_matches).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalDate.now().toString(), all.getStringExtra("date"));
        assertEquals("tennis", all.getStringExtra("sport"));

        DateMatchesActivity matches = Robolectric.buildActivity(DateMatchesActivity.class, day).setup().get();
        RecyclerView list = matches.findViewById(R.id.my_recycler_view);
        TestSupport.waitFor("day matches", () -> list.getAdapter() != null);
        laidOut(list);
        // Four rows: two championship headers, each followed by one event.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Harbour Open", text(list, 0, R.id.txtHeader));
        assertEquals("Marco Vell", text(list, 1, R.id.txt_local_team));
        assertEquals("15:00", text(list, 1, R.id.textViewTime));
        assertEquals("Harbour Open Doubles", text(list, 2, R.id.txtHeader));
        // A doubles row splits each pair into two team views, as on the championship screen.
        assertEquals("Vell", text(list, 3, R.id.txt_local_team));
        assertEquals("Ardent", text(list, 3, R.id.txt_local_team_1));
        assertEquals("Duarte", text(list, 3, R.id.txt_visitant_team_1));
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent event = shadowOf(matches).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        // The event is passed by its slug.
        assertEquals("vell-ardent-kranz-duarte", event.getStringExtra("event"));

        // The calendar action also works from the day screen; picking position 1 sends tomorrow's
        // date.
        days(matches).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent tomorrow = shadowOf(matches).getNextStartedActivity();
        assertEquals(LocalDate.now().plusDays(1).toString(), tomorrow.getStringExtra("date"));
        assertEquals("tennis", tomorrow.getStringExtra("sport"));

        // A language written with other digits still sends the date in plain ones.
        new SaveSharedPreferences(main).saveLanguage("ar");
        // Even with Arabic saved as the language, the date extra must equal the ASCII ISO string.
        days(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(LocalDate.now().toString(), shadowOf(main).getNextStartedActivity().getStringExtra("date"));
        main.findViewById(R.id.button_all_matches).performClick();
        assertEquals(LocalDate.now().toString(), shadowOf(main).getNextStartedActivity().getStringExtra("date"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dayListFlattensKeysIntoHeadersAndEvents() throws Exception {
        // getList is private, so it is reached through reflection.
        Method getList = DateMatchesActivity.class.getDeclaredMethod("getList", JSONObject.class);
        getList.setAccessible(true);
        String e = "{slug: 'x', teams: ['A', 'B'], logos: ['a', 'b']}";
        JSONObject day = new JSONObject("{One: {logo: 'l1', events: [" + e + ", " + e + "]}, NoLogo: {events: [" + e
                + "]}, NoEvents: {logo: ''}, Three: {logo: '', events: [" + e + "]}}");
        // get() without setup() returns the activity before onCreate, which is enough for getList.
        List<Object> rows = (List<Object>) getList.invoke(Robolectric.buildActivity(DateMatchesActivity.class).get(), day);
        // A key without a logo is left out; one without events keeps its header alone.
        assertEquals(6, rows.size());
        // The asserted positions follow the keys' order in the JSON source.
        assertEquals("One", ((CalendarHeader) rows.get(0)).getHeader());
        assertEquals("l1", ((CalendarHeader) rows.get(0)).getLogo());
        assertEquals("B", ((CalendarEvents) rows.get(2)).getTeams()[1]);
        assertEquals("NoEvents", ((CalendarHeader) rows.get(3)).getHeader());
        assertEquals("Three", ((CalendarHeader) rows.get(4)).getHeader());
        assertEquals("x", ((CalendarEvents) rows.get(5)).getSlug());
    }

    @Test
    public void sportSlugKeepsOnlyPlainLettersAndDigits() {
        // Accents are reduced to plain letters; spaces, hyphens and "&" are dropped, and the
        // result is lower case.
        assertEquals("futbol", Utils.getSlug("Fútbol"));
        assertEquals("tenisdemesa", Utils.getSlug("Tenis de Mesa"));
        assertEquals("esports", Utils.getSlug("E-Sports"));
        assertEquals("tvpolitics", Utils.getSlug("TV & Politics"));
    }
}
