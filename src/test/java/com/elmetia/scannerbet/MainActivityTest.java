package com.elmetia.scannerbet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Spinner;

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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner_layout).getVisibility());
        assertEquals(6, spinner.getCount());
        assertEquals("Football", spinner.getItemAtPosition(0));
        assertEquals(activity.getString(R.string.more), spinner.getItemAtPosition(5));
        assertNotNull(activity.findViewById(R.id.toolbar));
    }
}
