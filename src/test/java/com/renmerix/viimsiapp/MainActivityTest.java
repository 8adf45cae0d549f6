/*
 * Drives MainActivity under Robolectric, with TestHost providing the data. The tests cover the
 * first page and its rows, the first run, search, paging, refresh, and the messages for an empty
 * list and for no connection. Each test writes the saved filter boxes with saved, then builds the
 * activity and polls with TestHost.waitFor until the adapter reaches the expected count, because
 * loading is asynchronous. The other test classes in the package reuse the static helpers.
 */
package com.renmerix.viimsiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import app.config;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every filter box name, types first and then regions, so one call can check or clear them
     * all.
     */
    static final String[] ALL_BOXES = Stream.concat(
            Arrays.stream(config.checkBoxNamesType), Arrays.stream(config.checkBoxNamesRegion)).toArray(String[]::new);

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of building any activity.
        TestHost.start();
    }

    /** Saves the chosen boxes checked and the others unchecked, as a later start finds them. */
    static void saved(String... boxes) {
        // Saving firstrun as false keeps the activity from opening the intro and turning every box
        // on, which firstRunOpensIntroAndTurnsEverythingOn shows happens otherwise.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("VUPreferences", Context.MODE_PRIVATE).edit().putBoolean("firstrun", false);
        // Every box is cleared first so that boxes checked by an earlier call in the same run do
        // not leak into the new choice.
        for (String box : ALL_BOXES) {
            editor.putBoolean(box, false);
        }
        for (String box : boxes) {
            editor.putBoolean(box, true);
        }
        // commit writes synchronously, so the activity built next reads the new values.
        editor.commit();
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    static View row(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // wait for layout first, or this line throws a NullPointerException.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(MainActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.newsTitle)).getText().toString();
    }

    static MainActivity startWithItems(int count) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the adapter holds exactly count items; a different count keeps it waiting.
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == count);
        return activity;
    }

    @Test
    public void listOnStartShowsFirstPageOfSavedTypesAndRegions() {
        // With just these four boxes saved, the first page comes back with three items.
        saved("checkBoxKultuur", "checkBoxHaabneeme", "checkBoxNaissaar", "checkBoxViimsi");
        MainActivity activity = startWithItems(3);

        assertEquals("Veekatkestus Haabneemes", title(activity, 0));
        TextView type = row(activity, 0).findViewById(R.id.newsType);
        assertEquals("hädateade", type.getText().toString());
        // The tag color is compared with the color resource for that type, so a type mapped to the
        // wrong color fails here.
        assertEquals(ContextCompat.getColor(activity, R.color.hadateadeTagColor), type.getCurrentTextColor());
        assertEquals("2026-12-15 09:00:00", ((TextView) row(activity, 0).findViewById(R.id.newsDate)).getText().toString());
        assertEquals("Homme 9-12 on vesi ära.", ((TextView) row(activity, 0).findViewById(R.id.newsText)).getText().toString());

        assertEquals("Jõululaat Viimsi koolis", title(activity, 1));
        // A row with an image shows the image and hides the text view.
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.newsImage).getVisibility());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.newsText).getVisibility());
        ImageView image = row(activity, 1).findViewById(R.id.newsImage);
        // The image arrives after the row is bound, so the test waits for a drawable instead of
        // checking it at once.
        TestHost.waitFor(() -> image.getDrawable() != null);

        // no short description: the text without its markup
        assertEquals("Matkarada on taas avatud.", ((TextView) row(activity, 2).findViewById(R.id.newsText)).getText().toString());
    }

    @Test
    public void firstRunOpensIntroAndTurnsEverythingOn() {
        // Emptying the fake subscription set first means the count below holds only the topics
        // subscribed during this first run.
        FirebaseMessaging.getInstance().getSubscribedTopics().clear();
        // No saved call here, so nothing is stored and the activity takes the first-run path.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = activity.getSharedPreferences("VUPreferences", Context.MODE_PRIVATE);
        for (String box : ALL_BOXES) {
            assertTrue(box, prefs.getBoolean(box, false));
        }
        assertTrue(prefs.getBoolean("typeCheckAllCheckbox", false));
        assertTrue(prefs.getBoolean("regionCheckAllCheckbox", false));
        assertTrue(prefs.getBoolean("notificationSwitch", false));
        assertFalse(prefs.getBoolean("firstrun", true));
        assertEquals(1 + config.allTags.length + config.allRegions.length, FirebaseMessaging.getInstance().getSubscribedTopics().size());
        // With every box turned on, the first page is a full ten items.
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == 10);

        // a later start opens no intro and loads what was saved
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
        TestHost.waitFor(() -> list(later).getAdapter().getItemCount() == 10);
    }

    @Test
    public void searchReloadsWithTheTermAndWithoutItWhenCleared() {
        // saved takes varargs, so passing the whole array checks every box.
        saved(ALL_BOXES);
        MainActivity activity = startWithItems(10);
        SearchView search = activity.findViewById(R.id.searchBar);

        // submitted, with a space that reaches the backend as '+'
        search.setQuery("uus lasteaed", true);
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == 1);
        assertEquals("Uus lasteaed Püünsis", title(activity, 0));

        // Clearing the query without submitting it still reloads the unfiltered first page.
        search.setQuery("", false);
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == 10);

        // typed: two characters load nothing, the third does
        search.setQuery("la", false);
        // search stays empty at two typed characters, which shows that shorter typed queries do
        // not change the filter.
        assertEquals("", activity.search);
        search.setQuery("laa", false);
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == 1);
        assertEquals("Jõululaat Viimsi koolis", title(activity, 0));

        // a letter outside ASCII reaches the backend as typed
        search.setQuery("öösiti", true);
        // the count is one before and after: wait for the laid-out row, which a refill drops until the next layout
        TestHost.waitFor(() -> list(activity).findViewHolderForAdapterPosition(0) != null && title(activity, 0).equals("Kelvingi teede hooldus"));
        // The count is checked after the title, since it was one both before and after the search
        // and proves nothing by itself.
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheEndLoadsAndAppendsTheNextPageOnce() {
        saved(ALL_BOXES);
        MainActivity activity = startWithItems(10);

        // Scrolling to the last of ten rows brings it within the scroll listener's threshold,
        // which asks for the next page; that page holds three more items, giving 13.
        list(activity).scrollToPosition(9);
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == 13);
        list(activity).scrollToPosition(12);
        // The row must be laid out before its title can be read.
        TestHost.waitFor(() -> list(activity).findViewHolderForAdapterPosition(12) != null);
        assertEquals("Rohuneeme rannapark", title(activity, 12));

        // the last page was short: the end asks for no more
        assertEquals(20, activity.updatedOffset);
        // A small scroll at the end fires onScrolled again; updatedOffset staying at 20 shows that
        // no further page was asked for.
        list(activity).scrollBy(0, 10);
        // The condition is always true, so this only gives queued work a turn before the
        // assertion.
        TestHost.waitFor(() -> true);
        assertEquals(20, activity.updatedOffset);

        // a new search pages from its own start: "d" finds eleven
        ((SearchView) activity.findViewById(R.id.searchBar)).setQuery("d", true);
        // The new search starts paging over: the first ten of its eleven matches.
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == 10);
        list(activity).scrollToPosition(9);
        // The next page adds only the eleventh match.
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == 11);
    }

    @Test
    public void pullToRefreshAndBackToTopReloadFromTheStart() throws Exception {
        saved(ALL_BOXES);
        MainActivity activity = startWithItems(10);
        list(activity).scrollToPosition(9);
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == 13);

        // a pull is made at the top of the list
        list(activity).scrollToPosition(0);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout offers no public call that fires its listener, so its private
        // mListener field is read by reflection; a support library that renames that field breaks
        // this test.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == 10);
        // The offset is back at 0, so the reload started from the first page.
        assertEquals(0, activity.updatedOffset);

        list(activity).scrollToPosition(9);
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == 13);
        View fab = activity.findViewById(R.id.fab_backtotop);
        // The button is shown by hand before the click so that the test taps a visible button, as
        // a user would.
        fab.setVisibility(View.VISIBLE);
        fab.performClick();
        TestHost.waitFor(() -> list(activity).getAdapter().getItemCount() == 10);
        assertEquals(0, activity.updatedOffset);
    }

    @Test
    public void emptyResultAndUnreachableBackendShowTheirMessages() throws Exception {
        // With only this box saved, the list comes back empty.
        saved("checkBoxPrangli");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.newsListEmpty);
        TextView fix = activity.findViewById(R.id.newsListEmptyFix);
        TestHost.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Uudiste loend on tühi!", empty.getText().toString());
        assertEquals("Vaadake üle filtri valikud.", fix.getText().toString());

        // The block runs while the backend cannot be reached.
        TestHost.down(() -> {
            MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView offlineFix = offline.findViewById(R.id.newsListEmptyFix);
            // The hint text is what tells the no-connection case apart from the empty result
            // above.
            TestHost.waitFor(() -> offlineFix.getText().toString().equals("Kontrollige üle internetiühendus."));
            assertEquals(View.VISIBLE, offline.findViewById(R.id.newsListEmpty).getVisibility());
        });
    }

    @Test
    public void unreachableBackendWithItemsShownToastsAndKeepsThem() throws Exception {
        saved("checkBoxKultuur", "checkBoxHaabneeme", "checkBoxNaissaar", "checkBoxViimsi");
        MainActivity activity = startWithItems(3);
        TestHost.down(() -> {
            // The back-to-top click reloads the list, as
            // pullToRefreshAndBackToTopReloadFromTheStart shows, and here that reload fails.
            activity.findViewById(R.id.fab_backtotop).performClick();
            TestHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        });
        assertEquals("Hetkel ei saa uudistele ligi! Proovige hiljem uuesti.", ShadowToast.getTextOfLatestToast());
        // The failed reload leaves the three earlier items in place and keeps the empty message
        // hidden.
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.newsListEmpty).getVisibility());
    }
}
