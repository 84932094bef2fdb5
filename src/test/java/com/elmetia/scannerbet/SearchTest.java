/*
 * Checks SearchActivity, opened from MainActivity's search menu item, against the reset
 * StubServer. A submitted query fills either the tournaments list or the events list, shows that
 * section and hides the other. A tapped row starts the matching screen. The same SearchActivity is
 * reused for both queries, so the second search must also undo the first one's visibility.
 */
package com.elmetia.scannerbet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /** Types the text into the toolbar's search field, submits it and returns the list of that id once it has rows. */
    private static RecyclerView search(SearchActivity search, String text, int id, int rows) {
        // The field is the inner text box of the appcompat SearchView, reached through the
        // library's id.
        EditText field = search.findViewById(androidx.appcompat.R.id.search_src_text);
        field.setText(text);
        // Sending the search editor action submits the query the way the keyboard's search key
        // does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = search.findViewById(id);
        // The wait needs the exact row count, so a list still holding an earlier result keeps
        // waiting.
        TestSupport.waitFor(text, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    private static String text(RecyclerView rv, int position) {
        return ((TextView) TestSupport.row(rv, position).findViewById(R.id.name_row_search)).getText().toString();
    }

    @Test
    public void submittedTextListsTournamentsAndEvents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu click only records the intent; the test builds SearchActivity itself from that
        // captured intent.
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();

        RecyclerView tournaments = search(search, "cup", R.id.recycler_view_torneos, 3);
        assertEquals("Premier Cup", text(tournaments, 0));
        // "cup" matches three tournaments, with the first and last checked by position.
        assertEquals("Six Shores Cup", text(tournaments, 2));
        assertEquals(View.VISIBLE, search.findViewById(R.id.torneos).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.events).getVisibility());
        TestSupport.row(tournaments, 1).performClick();
        started = shadowOf(search).getNextStartedActivity();
        assertEquals(ChampionshipActivity.class.getName(), started.getComponent().getClassName());
        // Row 1 starts ChampionshipActivity with that tournament's slug.
        assertEquals("continental-cup", started.getStringExtra("championship"));

        RecyclerView events = search(search, "lions", R.id.recycler_view_events, 1);
        assertEquals("Lions FC - Tigers FC", text(events, 0));
        assertEquals(View.GONE, search.findViewById(R.id.torneos).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.events).getVisibility());
        // The event row passes the event's slug to EventActivity.
        TestSupport.row(events, 0).performClick();
        started = shadowOf(search).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("lions-fc-tigers-fc", started.getStringExtra("event"));
    }
}
