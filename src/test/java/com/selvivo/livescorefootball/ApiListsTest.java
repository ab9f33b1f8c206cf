/*
 * Robolectric tests of the home screen's lists as filled from StubServer, started once for the
 * class. Each test builds HomeAct, moves to a tab or menu entry, waits until a list has an exact
 * row count and then checks row texts, header rows, paging and the Intent each tap starts. The
 * stub.fail, stub.data and stub.demo system properties change what the server answers and are
 * cleared in finally blocks so that later tests get the normal data. The helpers share the home
 * field, so start, tab or menu must run before list, row or scrollAsks.
 */
package com.selvivo.livescorefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.livescorefootball.aLibs.PrefKeys;
import com.selvivo.livescorefootball.aLibs.Prefs;
import com.selvivo.livescorefootball.model.MatchDetail;
import com.selvivo.livescorefootball.model.MatchSchedule;
import com.selvivo.livescorefootball.model.MenuItem;
import com.selvivo.livescorefootball.model.NewsArticle;
import com.selvivo.livescorefootball.model.VideoItem;
import com.selvivo.livescorefootball.ui.HomeAct;
import com.selvivo.livescorefootball.ui.MoreAppsAct;
import com.selvivo.livescorefootball.ui.NewsAct;
import com.selvivo.livescorefootball.ui.PlayHighlightAct;
import com.selvivo.livescorefootball.ui.PlayLiveAct;
import com.selvivo.livescorefootball.ui.PlayVideoAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

/**
 * Jobs 2, 6, 8, 10, 12, 15 and 22: the lists that the API stand-in fills, and their paging.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiListsTest {
    /**
     * The activity under test; reset by start and reused by the helpers.
     */
    private HomeAct home;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void upcomingTabListsMatches() {
        // The upcoming tab has 6 rows; row 4 is a match for tomorrow, and row 5 is three days out,
        // so its date appears as dd/MM/yyyy rather than a day word.
        RecyclerView list = list(start(), R.id.lvLive, 6);
        assertEquals(Arrays.asList("Tomorrow", "19:30", "Premier League", "Liverpool", "Everton"), texts(list, 4));
        assertEquals(day(3), texts(list, 5).get(0));
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) row(list, 4).findViewById(R.id.tvLiveDate)).getTypeface());
        assertEquals(Typeface.DEFAULT, ((TextView) row(list, 5).findViewById(R.id.tvLiveDate)).getTypeface());
        // kickoff in 10 minutes: no reminder; in 150 minutes: reminder
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.imgLiveTimer).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.imgLiveTimer).getVisibility());

        // Tapping a match row starts PlayLiveAct with that match's MatchSchedule.
        row(list, 3).performClick();
        Intent play = started(PlayLiveAct.class);
        assertEquals("m104", ((MatchSchedule) play.getSerializableExtra("matchPlay")).matchId);
    }

    @Test
    public void upcomingServerErrorShowsDialog() {
        // stub.fail names the endpoint that should fail; the dialog appears after the request
        // returns, hence the wait.
        System.setProperty("stub.fail", "get-upcoming-matches");
        try {
            start();
            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Server error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        } finally {
            System.clearProperty("stub.fail");
        }
    }

    @Test
    public void highlightsTabShowsDateHeadersAndOpensHighlight() {
        // The first highlights page has 25 rows; row 0 carries a day header, rows 3 to 5 share a
        // day with the row before and carry none, and row 6 starts the day two days back.
        RecyclerView list = list(tab(1), R.id.lvHighlight, 25);
        assertTrue(header(list, 0) != null);
        for (int i = 3; i < 6; i++) {
            assertNull(header(list, i));
        }
        assertEquals(day(-2), header(list, 6));

        String team = ((TextView) row(list, 6).findViewById(R.id.tvHighlightNameA)).getText().toString();
        row(list, 6).performClick();
        // The Intent carries the whole MatchDetail, so the tapped row's home team name must match
        // it.
        assertEquals(team, ((MatchDetail) started(PlayHighlightAct.class).getSerializableExtra("matchPlay")).homeTeamName);
    }

    @Test
    public void videosTabShowsGridAndOpensVideo() {
        RecyclerView list = list(tab(2), R.id.lvVideo, 4);
        // Videos are laid out in two columns.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("Best saves of the month", texts(list, 1).get(0));
        assertEquals(View.GONE, home.findViewById(R.id.tvNoVideoFound).getVisibility());

        row(list, 1).performClick();
        assertEquals("Best saves of the month", ((VideoItem) started(PlayVideoAct.class).getSerializableExtra("videoObj")).name);
    }

    @Test
    public void newsTabShowsGridSharesAndOpensArticle() {
        RecyclerView list = list(tab(3), R.id.listView, 25);
        // The news column count comes from a resource, so it may differ by screen configuration.
        assertEquals(home.getResources().getInteger(R.integer.news_grid_columns),
                ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, home.findViewById(R.id.tvNoNewsFound).getVisibility());
        // Row 0 shows three texts, its description included; row 5 has a blank description and
        // shows only title and day.
        assertEquals(3, texts(list, 0).size());
        // a blank description is hidden
        assertEquals(Arrays.asList("Transfer window: the deals so far (4)", "Yesterday"), texts(list, 5));

        row(list, 0).findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser, so the shared text is inside the chooser's
        // EXTRA_INTENT; it is the article's own http link.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals("http://news.example/articles/n1.html",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        row(list, 2).performClick();
        assertEquals("n3", ((NewsArticle) started(NewsAct.class).getSerializableExtra("post")).id);
    }

    @Test
    public void emptyListsShowNoVideoAndNoNewsTexts() throws Exception {
        // Empty arrays for the upcoming, videos and news files make the server answer with empty
        // lists.
        Path data = Files.createTempDirectory("api");
        for (String file : new String[] {"upcoming.json", "videos.json", "news.json"}) {
            Files.writeString(data.resolve(file), "[]");
        }
        System.setProperty("stub.data", data.toString());
        try {
            // The empty-list texts appear only after the empty answers arrive, hence the waits.
            tab(2);
            View noVideo = home.findViewById(R.id.tvNoVideoFound);
            TestSupport.waitFor(() -> noVideo.getVisibility() == View.VISIBLE);
            tab(3);
            View noNews = home.findViewById(R.id.tvNoNewsFound);
            TestSupport.waitFor(() -> noNews.getVisibility() == View.VISIBLE);
        } finally {
            System.clearProperty("stub.data");
        }
    }

    @Test
    public void schedulesFromMenuRegroupByLeagueAndDay() {
        // Schedules opens grouped by day; its first page gives 30 rows, headers included.
        menu(start(), "Schedules");
        RecyclerView list = list(home, R.id.lvTimeTable, 30);
        assertEquals("Schedules", home.tvActionBarTitle.getText().toString());
        assertEquals(Arrays.asList("Today"), texts(list, 0));
        assertEquals(Arrays.asList("Chelsea", "17:00", "Premier League", "Man City"), texts(list, 1));

        // Switching to league grouping reorders the same rows, so Bundesliga sorts first, and each
        // match row then shows the date where it showed the league.
        home.findViewById(R.id.tvTimeTableLeague).performClick();
        TestSupport.layout(home);
        assertEquals(Arrays.asList("Bundesliga"), texts(list, 0));
        assertEquals(Arrays.asList("Leipzig", "18:30", day(0), "Dortmund"), texts(list, 1));
        // the next page joins the league groups
        assertTrue(scrollAsks(list));
        TestSupport.waitFor(() -> home.progressBar.getVisibility() == View.GONE);
        assertEquals(34, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Bundesliga"), texts(list, 0));

        // Switching back to day grouping restores the first rows seen before.
        home.findViewById(R.id.tvTimeTableDay).performClick();
        TestSupport.layout(home);
        assertEquals(Arrays.asList("Today"), texts(list, 0));
        assertEquals(Arrays.asList("Chelsea", "17:00", "Premier League", "Man City"), texts(list, 1));
    }

    @Test
    public void pagingStopsAfterLastPageAndRetriesFailedPage() {
        // Highlights ask for a page while full pages come back; once the list stops at 30 rows, a
        // further scroll asks nothing.
        RecyclerView highlights = list(tab(1), R.id.lvHighlight, 25);
        assertTrue(scrollAsks(highlights));
        list(home, R.id.lvHighlight, 30);
        assertFalse(scrollAsks(highlights));

        // News follows the same rule: 25 rows, then 27, then no more requests.
        RecyclerView news = list(tab(3), R.id.listView, 25);
        assertTrue(scrollAsks(news));
        list(home, R.id.listView, 27);
        assertFalse(scrollAsks(news));

        menu(home, "Schedules");
        RecyclerView schedule = list(home, R.id.lvTimeTable, 30);
        // A failed schedule page shows the error dialog but leaves paging on, so the next scroll
        // asks for the same page again and gets 35 rows.
        System.setProperty("stub.fail", "get-schedule");
        try {
            assertTrue(scrollAsks(schedule));
            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Server error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        } finally {
            System.clearProperty("stub.fail");
        }
        assertTrue(scrollAsks(schedule));
        list(home, R.id.lvTimeTable, 35);
        // page 3 is empty and ends the paging
        assertTrue(scrollAsks(schedule));
        // The empty third page leaves the count at 35 and turns paging off.
        TestSupport.waitFor(() -> home.progressBar.getVisibility() == View.GONE);
        assertEquals(35, schedule.getAdapter().getItemCount());
        assertFalse(scrollAsks(schedule));
    }

    @Test
    public void moreAppsFromMenuOpensStorePage() {
        menu(start(), "More apps");
        // The Intent that the menu started is used to build MoreAppsAct, which fills its list from
        // the server.
        MoreAppsAct apps = Robolectric.buildActivity(MoreAppsAct.class, started(MoreAppsAct.class)).setup().get();
        ListView list = (ListView) apps.findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        TestSupport.layout(apps);
        assertEquals(3, list.getCount());
        assertEquals(Arrays.asList("Football News", "The day's football stories in one place."), TestSupport.texts(list.getChildAt(1)));

        // Tapping an app opens its store page through an ACTION_VIEW Intent built from its bundle
        // id.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.footballnews", store.getDataString());
    }

    @Test
    public void demoDataHeaderIsStoredAndRowTapDoesNothing() {
        // With stub.demo set, the server marks its data as demo; the app stores that flag and a
        // row tap then starts nothing.
        System.setProperty("stub.demo", "true");
        try {
            RecyclerView list = list(start(), R.id.lvLive, 6);
            assertTrue(Prefs.get(home).getBoolean(PrefKeys.SHOW_DATA_DEMO_KEY, false));
            row(list, 3).performClick();
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            System.clearProperty("stub.demo");
        }
    }

    private HomeAct start() {
        home = Robolectric.buildActivity(HomeAct.class).setup().get();
        return home;
    }

    /**
     * Starts the home screen when no test has yet, then taps the tab bar child at index.
     */
    private HomeAct tab(int index) {
        if (home == null) {
            start();
        }
        ((ViewGroup) home.tabBar).getChildAt(index).performClick();
        TestSupport.layout(home);
        return home;
    }

    /**
     * Finds the menu entry by title and clicks it by position; no row view is needed for the click
     * to be handled.
     */
    private void menu(HomeAct home, String title) {
        ListView menu = (ListView) home.menuFragment.getView().findViewById(R.id.list);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).title.equals(title)) {
                menu.performItemClick(null, i, i);
            }
        }
        TestSupport.layout(home);
    }

    private RecyclerView list(HomeAct home, int id, int rows) {
        RecyclerView list = (RecyclerView) home.findViewById(id);
        // Waits until the adapter exists and has exactly rows items, then lays out so row views
        // exist.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        TestSupport.layout(home);
        return list;
    }

    /** Scrolls down to the end; true when that asked for a page (the progress bar shows at once). */
    private boolean scrollAsks(RecyclerView list) {
        // Scrolling to the top first makes the large scroll move and dispatch onScrolled even when
        // the list was already at its end.
        list.scrollToPosition(0);
        TestSupport.layout(home);
        list.scrollBy(0, 1000000);
        return home.progressBar.getVisibility() == View.VISIBLE;
    }

    private View row(RecyclerView list, int position) {
        // A view holder exists only for a laid-out row, so a row off screen is scrolled to first.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            TestSupport.layout(home);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> texts(RecyclerView list, int position) {
        return TestSupport.texts(row(list, position));
    }

    private String header(RecyclerView list, int position) {
        // The title view is visible only on the first row of a day group; null means the row has
        // no header.
        TextView title = (TextView) row(list, position).findViewById(R.id.tvHighlightTitle);
        return title.getVisibility() == View.VISIBLE ? title.getText().toString() : null;
    }

    private Intent started(Class<?> activity) {
        // getNextStartedActivity takes the Intent off the queue, so each started Intent can be
        // checked once.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String day(int days) {
        // The app shows days beyond Yesterday, Today and Tomorrow as dd/MM/yyyy; for example,
        // day(-2) gives the date two days ago in that form.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }
}
