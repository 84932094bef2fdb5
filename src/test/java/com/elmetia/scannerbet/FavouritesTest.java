/*
 * Checks favourite tournaments in two places, the favourites tab of MainActivity and the star
 * beside each tournament under Home's country list, plus the championship value
 * SaveSharedPreferences keeps. Before each test, the StubServer is reset and a signed-in session
 * is saved. Tests later close that session to reach the sign-in dialog path. Every check rebuilds
 * MainActivity through list(), which waits for a given row count, so the fresh activity reloads
 * from the server and shows whether a change was stored there and not only on screen.
 */
package com.elmetia.scannerbet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.elmetia.scannerbet.utils.SaveSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourites tab, the star on Home's country list. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * Uses the Robolectric application context, so it reads and writes the same shared preferences
     * the activities use.
     */
    private final SaveSharedPreferences preferences = new SaveSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // Reset before the session is saved and before any activity is built, so each test sees
        // the server's initial favourites.
        TestSupport.freshServer();
        // The session LoginService stores, with the stand-in's token for ana (favourites 1 and 3).
        preferences.saveLogin("ana", "en", "tok-ana", "premium_tips");
    }

    /** A new MainActivity (on the favourites tab if favs) and its list of that id, laid out once it has rows. */
    private static RecyclerView list(boolean favs, int id, int rows) {
        // Earlier activities from the same test stay alive, so callers reach the right one through
        // the returned list's context.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (favs) main.findViewById(R.id.nav_favs).performClick();
        // The list is looked up again inside the condition because, after a tab switch, it may not
        // exist until the looper has processed the change.
        TestSupport.waitFor("rows", () -> {
            RecyclerView rv = main.findViewById(id);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows;
        });
        RecyclerView rv = main.findViewById(id);
        // Laid out on a 1000 by 5000 box so the rows have view holders before the caller reads
        // them.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    private static String title(RecyclerView rv, int position) {
        return ((TextView) TestSupport.row(rv, position).findViewById(R.id.textRow)).getText().toString();
    }

    private static void toast(String text) {
        // Polls until the latest toast has exactly this text, since the toast appears only after
        // the server answers.
        TestSupport.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void favouritesTabListsRemovesAndAsksToSignIn() {
        // The signed-in user has two favourites; the first row's number column reads 2.
        RecyclerView rv = list(true, R.id.list_view_favourites, 2);
        assertEquals("Premier Cup", title(rv, 0));
        assertEquals("2", ((TextView) TestSupport.row(rv, 0).findViewById(R.id.numberRow)).getText().toString());
        // Tapping the star drops the row from the adapter at once, and the toast confirms the
        // server's answer.
        TestSupport.row(rv, 0).findViewById(R.id.star).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        toast("Delete Success!");

        // A freshly built activity lists one row, so the removal reached the server and the other
        // favourite remains.
        rv = list(true, R.id.list_view_favourites, 1);
        assertEquals("Sol League", title(rv, 0));
        TestSupport.row(rv, 0).performClick();
        // A row's context is the activity that owns it, which is where the started intent is
        // recorded.
        Intent started = shadowOf((MainActivity) rv.getContext()).getNextStartedActivity();
        assertEquals(ChampionshipActivity.class.getName(), started.getComponent().getClassName());
        // The championship extra carries the tournament's slug, not its title.
        assertEquals("sol-liga", started.getStringExtra("championship"));

        preferences.closeSession();
        // Without a session, the tab shows three rows.
        rv = list(true, R.id.list_view_favourites, 3);
        // Signed out, the star opens a dialog instead of removing; its go button closes the dialog
        // and starts LoginActivity.
        TestSupport.row(rv, 0).findViewById(R.id.star).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_go_button).performClick();
        assertFalse(dialog.isShowing());
        started = shadowOf((MainActivity) rv.getContext()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // A second tap shows a new dialog; closing it leaves all three rows, so nothing was
        // removed.
        TestSupport.row(rv, 0).findViewById(R.id.star).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_close_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    /** On Home (Football), the star of England's tournament at index: 0 Premier Cup, 1 Northern League. */
    private static ImageView star(RecyclerView countries, int index) {
        // Always uses the first country row and picks the tournament at index from its expanded
        // child container.
        return ((LinearLayout) TestSupport.row(countries, 0).findViewById(R.id.ll_child_items)).getChildAt(index).findViewById(R.id.star);
    }

    /** Volley's network threads now running. */
    private static long networkThreads() {
        // Counts the live Volley NetworkDispatcher threads in the whole JVM, as a baseline to
        // compare against after the clicks.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void homeStarAddsRemovesOrAsksToSignIn() {
        RecyclerView countries = list(false, R.id.expandable_recicler_view, 3);
        // The baseline is taken after the home lists have loaded, so their own requests are
        // already counted.
        long threads = networkThreads();
        // The top list is a sibling of the country list inside the same parent view.
        RecyclerView top = ((View) countries.getParent()).findViewById(R.id.list_view_home_top);
        ImageView premier = star(countries, 0);
        ImageView northern = star(countries, 1);
        // A colour filter marks a favourite: the first tournament starts tinted and the second
        // does not.
        assertNotNull(premier.getColorFilter());
        assertNull(northern.getColorFilter());
        // Adding tints the star at once and grows the top list from 2 to 3; removing the other
        // favourite below untints it and shrinks the list back to 2.
        northern.performClick();
        assertNotNull(northern.getColorFilter());
        assertEquals(3, top.getAdapter().getItemCount());
        toast("Add Success!");
        premier.performClick();
        assertNull(premier.getColorFilter());
        assertEquals(2, top.getAdapter().getItemCount());
        toast("Delete Success!");
        // Both requests went through the app's one queue, which starts no new threads.
        assertEquals(threads, networkThreads());

        // A rebuilt activity reflects what the server stored: the remaining favourite first, then
        // the added one, with the stars to match.
        countries = list(false, R.id.expandable_recicler_view, 3);
        top = ((View) countries.getParent()).findViewById(R.id.list_view_home_top);
        top.layout(0, 0, 1000, 1000);
        assertEquals("Sol League", title(top, 0));
        assertEquals("Northern League", title(top, 1));
        assertNull(star(countries, 0).getColorFilter());
        assertNotNull(star(countries, 1).getColorFilter());

        preferences.closeSession();
        countries = list(false, R.id.expandable_recicler_view, 3);
        // Signed out, tapping an untinted star shows the sign-in dialog and leaves the star
        // untinted.
        star(countries, 1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(star(countries, 1).getColorFilter());
    }

    @Test
    public void championshipRoundTrip() {
        assertNull(preferences.getChampionship()); // saveLogin clears it
        // A title containing a semicolon reads back only up to it, and an empty title reads back
        // as empty rather than null.
        preferences.saveChampionship("sol-liga", "Sol League");
        assertEquals("sol-liga", preferences.getChampionship().get("slug"));
        assertEquals("Sol League", preferences.getChampionship().get("title"));
        preferences.saveChampionship("a-b", "A;B");
        assertEquals("A", preferences.getChampionship().get("title"));
        preferences.saveChampionship("a-b", "");
        assertEquals("", preferences.getChampionship().get("title"));
        // Saving a language clears any stored championship.
        preferences.saveLanguage("es");
        assertNull(preferences.getChampionship());
    }
}
