package com.elmetia.scannerbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Spinner;

import com.elmetia.scannerbet.sqlite.SportDbHelper;
import com.elmetia.scannerbet.utils.BookmakerUtility;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @Test
    public void startShowsHomeWithSportSpinner() {
        BookmakerUtility.bookmakerUrl.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner_layout).getVisibility());
        assertEquals(6, spinner.getCount());
        assertEquals("Football", spinner.getItemAtPosition(0));
        assertEquals(activity.getString(R.string.more), spinner.getItemAtPosition(5));
        assertNotNull(activity.findViewById(R.id.toolbar));
        // The bookmakers' websites and the server's active sports are fetched.
        TestSupport.waitFor("bookmaker websites", () -> BookmakerUtility.bookmakerUrl.size() == 4);
        assertEquals(BuildConfig.API_URL + "/site/oddsly", BookmakerUtility.bookmakerUrl.get("oddsly"));
        SportDbHelper sports = new SportDbHelper(activity);
        TestSupport.waitFor("active sports", () -> sports.getListSports("en").size() == 6);
        assertEquals(Arrays.asList("Football", "Tennis", "Basketball", "E-Sports", "Rugby", "Handball"),
                sports.getListSports("en"));
    }
}
