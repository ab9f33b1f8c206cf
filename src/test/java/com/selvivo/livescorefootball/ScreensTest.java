/*
 * Opens each screen that the home lists and the menu start, and checks what it loads. For each, it
 * checks the extras a row tap puts in the intent, then the activity built from that intent, its
 * title and the URL or HTML its web views receive. tap and menu drive the home activity and call
 * started to take the single intent the tap produced; open then checks the target class and builds
 * that activity. Further tests cover the highlight player's link buttons, full screen and back
 * handling, the 16:9 video size, and menu rows that start outside apps. They also cover the web
 * view's ad blocking with its remote config switches, and the title font.
 */
package com.selvivo.livescorefootball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.livescorefootball.aLibs.AdManager;
import com.selvivo.livescorefootball.model.MatchDetail;
import com.selvivo.livescorefootball.model.MatchSchedule;
import com.selvivo.livescorefootball.model.NewsArticle;
import com.selvivo.livescorefootball.model.VideoItem;
import com.selvivo.livescorefootball.ui.FragScheduledMatches;
import com.selvivo.livescorefootball.ui.HomeAct;
import com.selvivo.livescorefootball.ui.MoreAppsAct;
import com.selvivo.livescorefootball.ui.NewsAct;
import com.selvivo.livescorefootball.ui.PlayHighlightAct;
import com.selvivo.livescorefootball.ui.PlayLiveAct;
import com.selvivo.livescorefootball.ui.PlayVideoAct;
import com.selvivo.livescorefootball.ui.StandingsActivity;
import com.selvivo.livescorefootball.views.VideoWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import stubs.server.StubServer;

/**
 * Jobs 5, 7, 9, 11, 13, 14, 23, 24: the screens that the lists and the menu open.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * One home activity per test: JUnit makes a new instance for each test, and start builds the
     * activity on first use, so several taps in one test share it.
     */
    private HomeAct home;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private void start() {
        if (home == null) {
            home = Robolectric.buildActivity(HomeAct.class).setup().get();
        }
    }

    /** Taps a row of a tab's list; returns what it started, and checks it started only that. */
    private Intent tap(int tab, int listId, int row) {
        start();
        ((ViewGroup) home.tabBar).getChildAt(tab).performClick();
        // Idling lets the tab switch commit the fragment that holds listId before the list is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) home.findViewById(listId);
        // Waits until the adapter holds the row asked for (row 1 needs at least 2 items); a layout
        // pass then creates the child views to click.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > row);
        TestSupport.layout(home);
        list.getChildAt(row).performClick();
        return started();
    }

    private Intent started() {
        // Runs the posted start first; getNextStartedActivity returns null if nothing started, and
        // a second non-null read would mean the tap started two activities.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNull(shadowOf(home).getNextStartedActivity());
        return intent;
    }

    /** Taps a menu row; the row is highlighted and the menu closes. */
    private Intent menu(int row) {
        start();
        // Opens the menu and lays it out so the list rows exist as children for performItemClick.
        home.findViewById(R.id.btnMenu).performClick();
        TestSupport.layout(home);
        ListView list = (ListView) home.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(row), row, row);
        Intent intent = started();
        assertFalse(home.getSlidingMenu().isMenuShowing());
        // A fresh row view from the adapter still has the pressed color, so the highlight is kept
        // in adapter state and not only on the clicked view.
        View shown = list.getAdapter().getView(row, null, list);
        assertEquals(home.getResources().getColor(R.color.pressed_color), ((ColorDrawable) shown.getBackground()).getColor());
        return intent;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the intent targets the expected class before building that activity with it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ShadowWebView web(Activity activity, int id) {
        View view = activity.findViewById(id);
        // VideoWebView wraps a WebView in its webView field; the other ids point at plain
        // WebViews.
        return shadowOf(view instanceof VideoWebView ? ((VideoWebView) view).webView : (WebView) view);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void upcomingRowOpensLiveMatch() {
        Intent intent = tap(0, R.id.lvLive, 0);
        assertEquals("m101", ((MatchSchedule) intent.getSerializableExtra("matchPlay")).matchId);
        PlayLiveAct live = open(PlayLiveAct.class, intent);
        assertEquals("Arsenal - Chelsea", text(live, R.id.tvTitle));
        assertEquals("http://app-server.example/live/m101", web(live, R.id.videoWebView).getLastLoadedUrl());
    }

    @Test
    public void demoDataOpensNoLiveMatchAndShowsHighlightContent() {
        System.setProperty("stub.demo", "true");
        try {
            // With demo data the first upcoming row starts no activity, while a highlight row
            // opens and shows its HTML content.
            assertNull(tap(0, R.id.lvLive, 0));
            PlayHighlightAct act = open(PlayHighlightAct.class, tap(1, R.id.lvHighlight, 0));
            assertEquals(View.VISIBLE, act.findViewById(R.id.webViewContent).getVisibility());
            assertTrue(web(act, R.id.webViewContent).getLastLoadDataWithBaseURL().data.contains("Arsenal 2-1 Chelsea"));
        } finally {
            System.clearProperty("stub.demo");
        }
    }

    @Test
    public void highlightRowPlaysItsLinks() {
        Intent intent = tap(1, R.id.lvHighlight, 1);
        ActivityController<PlayHighlightAct> controller = Robolectric.buildActivity(PlayHighlightAct.class, intent).setup();
        PlayHighlightAct act = controller.get();
        assertEquals("Real Madrid - Barcelona", act.tvTitle.getText().toString());
        ShadowWebView video = web(act, R.id.videoWebView);
        assertEquals("http://app-server.example/highlights/h2.mp4", video.getLastLoadedUrl());
        assertEquals(View.GONE, act.findViewById(R.id.webViewContent).getVisibility());
        int[] buttons = {R.id.btnHighlight, R.id.btnHalfFirst, R.id.btnHalfSecond, R.id.btnFullMatch};
        String[] links = {"highlights/h2", "replays/h2-1", "replays/h2-2", "replays/h2-full"};
        assertTrue(act.findViewById(buttons[0]).isSelected());
        // The buttons are tapped out of order, 2, 0, 3, 1, so each step moves the selection away
        // from a different button; after each tap exactly one of the four is selected and the
        // player loads its link.
        for (int i : new int[] {2, 0, 3, 1}) {
            View button = act.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("http://app-server.example/" + links[i] + ".mp4", video.getLastLoadedUrl());
            for (int b = 0; b < 4; b++) {
                assertEquals(b == i, act.findViewById(buttons[b]).isSelected());
            }
        }

        boolean[] hidden = {false};
        ((VideoWebView) act.findViewById(R.id.videoWebView)).chromeClient.onShowCustomView(new View(act), () -> hidden[0] = true);
        assertEquals(View.VISIBLE, act.findViewById(R.id.layoutVideoFull).getVisibility());
        // The first back press leaves full screen, hiding the layout and calling the callback,
        // without finishing.
        act.onBackPressed();
        assertEquals(View.GONE, act.findViewById(R.id.layoutVideoFull).getVisibility());
        assertTrue(hidden[0]);
        assertFalse(act.isFinishing());
        Configuration land = new Configuration(act.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // In landscape the header hides and back still does not finish; only after the return to
        // portrait does back finish the activity.
        controller.configurationChange(land);
        assertEquals(View.GONE, act.header.getVisibility());
        act.onBackPressed();
        assertFalse(act.isFinishing());
        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(port);
        assertEquals(View.VISIBLE, act.header.getVisibility());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void highlightEmbedAndMissingLink() {
        Intent intent = tap(1, R.id.lvHighlight, 0);
        PlayHighlightAct act = open(PlayHighlightAct.class, intent);
        ShadowWebView.LoadData data = web(act, R.id.videoWebView).getLastLoadData();
        // Row 0's link is an embed, loaded as an iframe in HTML data, and the half-match buttons
        // stay hidden for it.
        assertTrue(data.data.startsWith("<iframe src=\"http://app-server.example/embed/h1\""));
        assertEquals(View.GONE, act.findViewById(R.id.btnHalfFirst).getVisibility());

        MatchDetail match = (MatchDetail) intent.getSerializableExtra("matchPlay");
        // With no link the player loads nothing and the content view shows the match text instead.
        match.linkPlay = null;
        act = open(PlayHighlightAct.class, intent.putExtra("matchPlay", match));
        assertNull(web(act, R.id.videoWebView).getLastLoadData());
        assertEquals(View.VISIBLE, act.findViewById(R.id.webViewContent).getVisibility());
        assertTrue(web(act, R.id.webViewContent).getLastLoadDataWithBaseURL().data.contains("Arsenal 2-1 Chelsea"));
    }

    @Test
    public void videoTilePlaysEmbed() {
        Intent intent = tap(2, R.id.lvVideo, 1);
        assertEquals("Best saves of the month", ((VideoItem) intent.getSerializableExtra("videoObj")).name);
        PlayVideoAct act = open(PlayVideoAct.class, intent);
        String page = web(act, R.id.videoWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<body>\n<iframe src=\"http://app-server.example/embed/v2\""));
        // the player keeps 16:9 of the width, and so does the page inside it
        VideoWebView player = (VideoWebView) act.findViewById(R.id.videoWebView);
        // An exact 1080 by 1920 spec gives 1080 × 9 / 16 = 607.5, kept as 607; the inner web view
        // is measured to that height too, not to 1920.
        player.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertEquals(607, player.getMeasuredHeight());
        assertEquals(607, player.webView.getMeasuredHeight());
    }

    @Test
    public void newsTileOpensArticle() {
        Intent intent = tap(3, R.id.listView, 0);
        assertEquals("n1", ((NewsArticle) intent.getSerializableExtra("post")).id);
        NewsAct act = open(NewsAct.class, intent);
        assertEquals("Late winner keeps title race open (1)", text(act, R.id.tvActionBarTitle));
        ShadowWebView page = web(act, R.id.webView);
        assertEquals("http://news.example/articles/n1.html", page.getLastLoadedUrl());
        // Two history entries let goBack run once: the first back press goes back in the page and
        // the second finishes.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.pushEntryToHistory("http://news.example/articles/other.html");
        act.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());

        // The second article loads from the app server's page-content address rather than from an
        // article URL like the first.
        act = open(NewsAct.class, tap(3, R.id.listView, 1));
        assertEquals("http://app-server.example/news/n2/page-content", web(act, R.id.webView).getLastLoadedUrl());
    }

    @Test
    public void menuOpensStandings() {
        StandingsActivity act = open(StandingsActivity.class, menu(1));
        assertEquals("Standings", text(act, R.id.tvActionBarTitle));
        assertEquals("http://app-server.example/standings/page-content", web(act, R.id.webView).getLastLoadedUrl());
    }

    @Test
    public void menuRows() {
        // Row 0 starts nothing; it puts the scheduled matches fragment in the content frame
        // instead.
        assertNull(menu(0));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof FragScheduledMatches);
        String store = "details?id=" + home.getPackageName();
        // Without activity checks, the rate row starts a market URI for the package.
        assertEquals("market://" + store, menu(3).getDataString());
        // With checks on, only the web store link has a resolver, so the rate row starts that link
        // instead; checks are turned off again for the later taps.
        shadowOf(home.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + store));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        assertEquals(web.getData(), menu(3).getData());
        shadowOf(home.getApplication()).checkActivities(false);

        // The share and feedback rows start choosers, so the intent that matters is read from
        // EXTRA_INTENT.
        Intent share = menu(4).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/" + store, share.getStringExtra(Intent.EXTRA_TEXT));
        Intent mail = menu(5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("https://www.facebook.com/groups/livescorefootball", menu(6).getDataString());
        assertEquals(MoreAppsAct.class.getName(), menu(8).getComponent().getClassName());
    }

    @Test
    public void videoWebViewBlocksAds() throws Exception {
        PlayLiveAct live = open(PlayLiveAct.class, tap(0, R.id.lvLive, 0));
        WebView view = ((VideoWebView) live.findViewById(R.id.videoWebView)).webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        for (String url : new String[] {"https://doubleclick.net/ad", "https://pagead2.googlesyndication.com/x.js"}) {
            // Ad hosts get an empty response, where read returns -1 at once, and their page loads
            // are overridden.
            assertEquals(-1, client.shouldInterceptRequest(view, request(url)).getData().read());
            assertTrue(client.shouldOverrideUrlLoading(view, request(url)));
        }
        // Hosts that only look like an ad host, and the app's own embed link, pass through
        // untouched.
        for (String url : new String[] {"https://notdoubleclick.net/", "https://doubleclick.net.example.com/", "http://app-server.example/embed/h1"}) {
            assertNull(client.shouldInterceptRequest(view, request(url)));
            assertFalse(client.shouldOverrideUrlLoading(view, request(url)));
        }
        // The config file turns URL override on and ad blocking off; initRemoteConfig reads it
        // again.
        File config = File.createTempFile("remote-config", ".json");
        Files.write(config.toPath(), "{\"webview_override_url\": \"true\", \"webview_override_url_adblock\": \"false\"}".getBytes());
        System.setProperty("firebase.remoteconfig.file", config.getPath());
        try {
            AdManager.initRemoteConfig(live);
            // With blocking off, the ad host is no longer overridden, while an app-server page is
            // overridden and the embedded path is not.
            assertFalse(client.shouldOverrideUrlLoading(view, request("https://doubleclick.net/ad")));
            assertTrue(client.shouldOverrideUrlLoading(view, request("http://app-server.example/page")));
            assertFalse(client.shouldOverrideUrlLoading(view, request("http://app-server.example/embedded/1")));
        } finally {
            System.clearProperty("firebase.remoteconfig.file");
            // Reads the config again after the property is cleared, so the default switches apply
            // to what follows.
            AdManager.initRemoteConfig(live);
            config.delete();
        }
    }

    private static WebResourceRequest request(String url) {
        // Every call on the proxy, whatever the method, returns the parsed Uri, which is enough
        // for callers that only read getUrl.
        return (WebResourceRequest) Proxy.newProxyInstance(ScreensTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void titleFontLoadsFromAssets() {
        start();
        // The title view's typeface is loaded from the bold font file in the assets.
        assertEquals("fonts/DejaVuSans-Bold.ttf", shadowOf(home.tvActionBarTitle.getTypeface()).getFontDescription().getFamilyName());
    }
}
