/*
 * Checks SportDbHelper on Robolectric's application context, refilling its sport data before each
 * test and then asserting how a saved order, the set of active sports and the English-name lookup
 * show up in getListSports and getSportEnglishLang.
 */
package com.elmetia.scannerbet.sqlite;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SportDbHelperTest {
    private SportDbHelper sports;

    @Before
    public void setUp() {
        sports = new SportDbHelper(RuntimeEnvironment.getApplication());
        sports.fillDataSportLanguage();
    }

    @Test
    public void orderIsStoredByTheNamesOfTheGivenLanguageAndSurvivesRefill() {
        sports.orderSports(Arrays.asList("Baloncesto", "Tenis", "Fútbol"), "es");
        sports.orderSports(List.of("Fútbol"), "en"); // no English name: nothing moves
        sports.fillDataSportLanguage();
        assertEquals(Arrays.asList("Baloncesto", "Tenis", "Fútbol"), sports.getListSports("es").subList(0, 3));
        // Passing "EN" in upper case still gives the English names, so the language code is
        // matched without regard to case.
        assertEquals(Arrays.asList("Basketball", "Tennis", "Football"), sports.getListSports("EN").subList(0, 3));
    }

    @Test
    public void onlyListedEnglishNamesStayActiveAndEnglishNamesAreLookedUp() {
        sports.prepareSportsActive(Arrays.asList("Rugby", "Tenis", "Tennis"));
        // "Tenis" is only a Spanish name, so it is ignored, and the result lists Tennis before
        // Rugby rather than in the order they were passed.
        assertEquals(Arrays.asList("Tennis", "Rugby"), sports.getListSports("en"));
        sports.prepareSportsActive(List.of());
        assertEquals(List.of(), sports.getListSports("es"));

        assertEquals("Basketball", sports.getSportEnglishLang("Baloncesto", "es"));
        assertEquals("Table Tennis", sports.getSportEnglishLang("Table Tennis", "EN"));
        // Looking up a Spanish name with the language given as "en" finds nothing and returns an
        // empty string, not null.
        assertEquals("", sports.getSportEnglishLang("Baloncesto", "en"));
    }
}
