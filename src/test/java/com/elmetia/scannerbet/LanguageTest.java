/*
 * Checks that the language stored in SaveSharedPreferences decides what MainActivity,
 * ChampionshipActivity and EventActivity show. It runs the same checks for Spanish and then
 * English against a reset StubServer. showsLanguage saves the language and then builds each screen
 * fresh, so that each one reads the stored value when it starts.
 */
package com.elmetia.scannerbet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /** The stored language picks sport names, icons, the server's titles and the odds' draw row. */
    @Test
    public void storedLanguageDrivesHomeChampionshipAndOdds() {
        // Running Spanish and then English in one test shows that new activities pick up a later
        // change of the stored language.
        showsLanguage("es", "Fútbol", "Copa Premier", "Empate");
        showsLanguage("en", "Football", "Premier Cup", "Draw");
    }

    private void showsLanguage(String lang, String football, String cup, String draw) {
        new SaveSharedPreferences(RuntimeEnvironment.getApplication()).saveLanguage(lang);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The spinner's first sport name is translated locally and is available right after setup,
        // without waiting.
        assertEquals(football, ((Spinner) main.findViewById(R.id.spinner)).getItemAtPosition(0));
        RecyclerView countries = main.findViewById(R.id.expandable_recicler_view);
        TestSupport.waitFor("home lists", () -> countries.getAdapter() != null && countries.getAdapter().getItemCount() > 0);
        // The top list's first tournament name comes from the server in the stored language.
        assertEquals(cup, ((TextView) TestSupport.row(main.findViewById(R.id.list_view_home_top), 0).findViewById(R.id.textRow)).getText());
        ImageView icon = TestSupport.row(countries, 0).findViewById(R.id.sport_img);
        // The icon is identified by the drawable resource it was created from, which does not
        // change with language.
        assertEquals(R.drawable.sport_football, shadowOf(icon.getDrawable()).getCreatedFromResId());

        ChampionshipActivity championship = Robolectric.buildActivity(ChampionshipActivity.class,
                new Intent().putExtra("championship", "premier-cup").putExtra("title", "x")).setup().get();
        TestSupport.waitFor("championship title", () -> cup.equals(championship.getTitle().toString()));

        EventActivity event = Robolectric.buildActivity(EventActivity.class,
                new Intent().putExtra("event", "lions-fc-tigers-fc")).setup().get();
        TestSupport.waitFor("odds rows", () -> event.findViewById(R.id.all_bets) != null
                && ((RecyclerView) event.findViewById(R.id.all_bets)).getAdapter() != null);
        // Row 1 of the odds list is the draw outcome: its name follows the language, while its
        // price of 3.40 stays the same.
        View drawRow = TestSupport.row(event.findViewById(R.id.all_bets), 1);
        assertEquals(draw, ((TextView) drawRow.findViewById(R.id.tv_parentName)).getText());
        assertEquals("3.40", ((TextView) drawRow.findViewById(R.id.tv_parentFee)).getText());
    }
}
