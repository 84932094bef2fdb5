/*
 * Drives MainActivity's navigation drawer under Robolectric against a freshly reset StubServer and
 * checks the pages it opens: the bonus list with its type filter buttons, the bookmaker list, and
 * the rate, share and premium-tips entries. Each test picks a drawer item through the
 * NavigationView menu and pumps the main looper until the server's answer has filled the page. It
 * then inspects rows and the intents the activity started. Link checks pop started intents from a
 * queue in order, so each click must be matched by exactly one read.
 */
package com.elmetia.scannerbet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerPagesTest {
    /**
     * Built anew before every test, so drawer and filter state never carry from one test to the
     * next.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // The server is started and reset before the activity is built, because MainActivity
        // begins requesting data during setup().
        TestSupport.freshServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fires the menu item as a drawer tap would; the always-true condition makes waitFor run just
     * one idle pass of the main looper, so the posted navigation work completes before the caller
     * looks for the new page.
     */
    private void openDrawerItem(int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        TestSupport.waitFor("navigation", () -> true);
    }

    private String opened() {
        // Pops the oldest started intent not yet read, so calls must follow clicks one for one; if
        // nothing was started, getNextStartedActivity returns null and this throws.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private static int colour(View view) {
        // Only works while the background is a plain ColorDrawable; any other drawable makes the
        // cast fail.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        // View holders exist only for laid-out positions, so measuring and laying out on a 1000 by
        // 5000 box is what lets findViewHolderForAdapterPosition return non-null for the first
        // rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void bonusesByTypeOpenOfferOrWebsite() {
        openDrawerItem(R.id.nav_bonus);
        RecyclerView rv = activity.findViewById(R.id.reyclerViewUser);
        // With no type button pressed, two bonuses are listed; the wait ends once the adapter
        // count reaches 2.
        TestSupport.waitFor("bonuses", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals("Free bet of 10", text(rv, 0, R.id.bonus_title));
        assertEquals("Free bet Friday", text(rv, 1, R.id.bonus_title));
        // No offer link: the button falls back to the website.
        row(rv, 1).itemView.findViewById(R.id.bet_button).performClick();
        // The fallback URL is the bookmaker's site path under the API base URL.
        assertEquals(BuildConfig.API_URL + "/site/punterra", opened());

        Button welcome = activity.findViewById(R.id.welcome_bonus);
        welcome.performClick();
        // The count is asserted right after the click with no wait, so the filter must apply to
        // the already loaded bonuses.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Welcome bonus 100%", text(rv, 0, R.id.bonus_title));
        // The selected filter button turns yellow; choosing specials below must set the welcome
        // button back to the black background.
        assertEquals(ContextCompat.getColor(activity, R.color.yellow_button), colour(welcome));

        activity.findViewById(R.id.specials).performClick();
        assertEquals("Odds boost", text(rv, 0, R.id.bonus_title));
        assertEquals(ContextCompat.getColor(activity, R.color.black_background_button), colour(welcome));
        // On a bonus that has an offer link, the bet button opens that link, while the bookmaker
        // image opens the bookmaker's site.
        row(rv, 0).itemView.findViewById(R.id.bet_button).performClick();
        assertEquals(BuildConfig.API_URL + "/site/wagerix/boost", opened());
        row(rv, 0).itemView.findViewById(R.id.bookmaker_image).performClick();
        assertEquals(BuildConfig.API_URL + "/site/wagerix", opened());
    }

    @Test
    public void bookmakersShowRatingTitleLogoStarsAndOpenWebsite() {
        openDrawerItem(R.id.nav_bookmakers);
        ListView list = activity.findViewById(R.id.list_view);
        // Only the adapter is awaited; the count of 4 is then asserted at once, so the adapter
        // must arrive already holding all rows.
        TestSupport.waitFor("bookmakers", () -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        // With a null convertView, getView inflates a fresh row for position 1, outside the
        // ListView's own layout.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("8.7", ((TextView) row.findViewById(R.id.bookmaker_rating)).getText().toString());
        assertEquals("Oddsly", ((TextView) row.findViewById(R.id.bookmaker_title)).getText().toString());
        ImageView logo = row.findViewById(R.id.bookmakerImage);
        ImageView stars = row.findViewById(R.id.starImage);
        // Logo and stars load asynchronously, so the row's image views are polled until both have
        // drawables.
        TestSupport.waitFor("logo and stars", () -> logo.getDrawable() != null && stars.getDrawable() != null);
        row.findViewById(R.id.bookmaker_row).performClick();
        assertEquals(BuildConfig.API_URL + "/site/oddsly", opened());
    }

    @Test
    public void rateShareAndPremiumTips() {
        // No store app takes market: links, a browser takes the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, starting an intent that no registered activity matches
        // throws, so only the web page URL below can open.
        String web = "http://play.google.com/store/apps/details?id=com.scannerbetapp.bettingtips";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The registered intent must match what the app builds in both action and data, including
        // the http scheme.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        openDrawerItem(R.id.nav_rate);
        assertEquals(web, opened());
        // Checking is switched off again so that the share chooser and the premium-tips link can
        // start without registered handlers.
        shadowOf(activity.getApplication()).checkActivities(false);

        openDrawerItem(R.id.nav_share);
        // Share is wrapped in a chooser; the actual send intent is carried in its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://oddsfinder.example/?share", send.getStringExtra(Intent.EXTRA_TEXT));

        openDrawerItem(R.id.nav_premium_tips);
        // The premium-tips link is read from a string resource, not from the server.
        assertEquals(activity.getString(R.string.premium_tips_url), opened());
    }
}
