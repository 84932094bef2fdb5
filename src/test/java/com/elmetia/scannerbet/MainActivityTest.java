/*
 * Checks how MainActivity starts: the sport spinner and toolbar, and the bookmaker websites and
 * active sports it fetches from the reset StubServer into BookmakerUtility's map and the SQLite
 * sports table. A second test holds back the server's answers while the user switches tabs and
 * then leaves the app. The answers are released only after the activity is destroyed, and the test
 * passes only if delivering them raises nothing.
 */
package com.elmetia.scannerbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.elmetia.scannerbet.entity.Bet;
import com.elmetia.scannerbet.sqlite.BetDbHelper;
import com.elmetia.scannerbet.sqlite.SportDbHelper;
import com.elmetia.scannerbet.utils.BookmakerUtility;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @Test
    public void startShowsHomeWithSportSpinner() {
        // bookmakerUrl is a static map that outlives single tests in the same JVM, so it is
        // emptied first; otherwise the wait for four entries could pass on old data.
        BookmakerUtility.bookmakerUrl.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner_layout).getVisibility());
        assertEquals(6, spinner.getCount());
        assertEquals("Football", spinner.getItemAtPosition(0));
        // The last spinner entry is the "more" string resource, placed after five sports.
        assertEquals(activity.getString(R.string.more), spinner.getItemAtPosition(5));
        assertNotNull(activity.findViewById(R.id.toolbar));
        // The bookmakers' websites and the server's active sports are fetched.
        TestSupport.waitFor("bookmaker websites", () -> BookmakerUtility.bookmakerUrl.size() == 4);
        assertEquals(BuildConfig.API_URL + "/site/oddsly", BookmakerUtility.bookmakerUrl.get("oddsly"));
        SportDbHelper sports = new SportDbHelper(activity);
        // Sports are stored per language; the English list is polled until the server's six sports
        // are saved, in this order.
        TestSupport.waitFor("active sports", () -> sports.getListSports("en").size() == 6);
        assertEquals(Arrays.asList("Football", "Tennis", "Basketball", "E-Sports", "Rugby", "Handball"),
                sports.getListSports("en"));
    }

    /** Each screen asks the server; the user moves on, and then leaves the app, before it answers. */
    @Test
    public void answersForAScreenAlreadyLeftAreDropped() {
        // A stored bet gives the bet slip tab something to load, so that tab sends its request
        // too.
        new BetDbHelper(RuntimeEnvironment.getApplication()).addBet(
                new Bet("Lions FC - Tigers FC", "1", "Betorix", "101111", new Date(), "Winner", "1"));
        TestSupport.answersAfter(() -> {
            ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
            for (int tab : new int[]{R.id.nav_favs, R.id.nav_bet_slip, R.id.nav_ranking}) {
                app.get().findViewById(tab).performClick();
                // Idling after each click lets that tab queue its request while the server is
                // still holding its answers.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The whole lifecycle runs inside the hold, so every answer arrives after destroy().
            app.pause().stop().destroy();
        });
    }
}
