package com.selvivo.livescorefootball.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.TestSupport;
import com.selvivo.livescorefootball.aLibs.AdManager;
import com.selvivo.livescorefootball.aLibs.PrefKeys;
import com.selvivo.livescorefootball.aLibs.Prefs;
import com.selvivo.livescorefootball.model.MatchSchedule;
import com.selvivo.livescorefootball.model.NotificationItem;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stubs.server.StubServer;

/**
 * Jobs 3, 16, 20 and 21: live markers, notifications, the upgrade prompt and the exit flow, driven
 * by the database and remote config stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAndConfigTest {
    /**
     * Holds the JSON files that startWith writes; JUnit deletes them after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test method, so this reference is looked up again for
     * every test.
     */
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void liveMarkersFollowMatchesInTheDatabase() {
        HomeAct home = start();
        RecyclerView list = home.findViewById(R.id.lvLive);
        // The rows must exist before a marker change can be checked on them.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        try {
            // The assertions tie m102 to the Real Madrid row: setting it shows that row's marker,
            // while the Arsenal row's stays GONE.
            db.child("matches/m102").setValue(true);
            assertEquals(View.VISIBLE, onGoing(home, "Real Madrid"));
            assertEquals(View.GONE, onGoing(home, "Arsenal"));
            // Removing the key must hide the marker again; onGoing lays out and idles before it
            // reads the row.
            db.child("matches/m102").removeValue();
            assertEquals(View.GONE, onGoing(home, "Real Madrid"));
        } finally {
            // Removed again here so that a failed assertion cannot leave m102 live for later
            // tests.
            db.child("matches/m102").removeValue();
        }
    }

    @Test
    public void destroyedScreensStopListening() {
        HomeAct home = start();
        RecyclerView list = home.findViewById(R.id.lvLive);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // The adapter is captured while the live tab is shown, so it can be inspected after the
        // tab switch.
        FragLiveMatches.LiveAdapter rows = (FragLiveMatches.LiveAdapter) list.getAdapter();
        ((ViewGroup) home.tabBar).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The item count is taken before destroy, so any late notification that still got through
        // would change it.
        ActivityController<NotiListAct> notis = Robolectric.buildActivity(NotiListAct.class).setup();
        int count = notis.get().listView.getAdapter().getCount();
        notis.destroy();
        // A second HomeAct is built and destroyed at once; its rateAppEnabled must ignore the
        // show_rate write below.
        ActivityController<HomeAct> gone = Robolectric.buildActivity(HomeAct.class).setup();
        gone.destroy();
        Object old = read("notifications");
        try {
            db.child("matches/m102").setValue(true);
            db.child("notifications/x").setValue(noti("x", "Late", 900));
            db.child("settings/show_rate").setValue(false);
            // No row is selected after m102 is set, so the first screen's adapter no longer
            // follows the matches node once its tab is left.
            for (MatchSchedule match : rows.matches) {
                assertFalse(match.selected);
            }
            assertEquals(count, notis.get().listView.getAdapter().getCount());
            assertTrue(gone.get().rateAppEnabled);
        } finally {
            db.child("matches/m102").removeValue();
            db.child("notifications").setValue(old);
            // show_rate is written back as true rather than restored from a read.
            db.child("settings/show_rate").setValue(true);
        }
    }

    @Test
    public void notificationsBadgeListDetailReadMarkAndRecount() {
        Object old = read("notifications");
        try {
            Map<String, Object> notis = new HashMap<>();
            // updated_time values 300, 100 and 200 give the list order Newest, Middle, Oldest, so
            // the list sorts by time descending.
            notis.put("a", noti("a", "Newest", 300));
            notis.put("b", noti("b", "Oldest", 100));
            notis.put("c", noti("c", "Middle", 200));
            db.child("notifications").setValue(notis);
            // Marking b read before start leaves two of the three unread, hence the badge "2".
            prefs().put("noti_read_b", true);
            HomeAct home = start();
            TextView badge = home.tvNotiNo;
            assertEquals("2", badge.getText().toString());

            NotiListAct list = openList(home);
            ListView rows = (ListView) list.findViewById(R.id.listView);
            assertEquals(Arrays.asList("Newest", "Middle", "Oldest"), TestSupport.texts(rows));
            // Unread rows have a black title and a visible dot. The read row b, in third place,
            // has a dark-gray title and an invisible dot.
            assertEquals(Color.BLACK, title(rows, 0).getCurrentTextColor());
            assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.notiDot).getVisibility());
            assertEquals(Color.DKGRAY, title(rows, 2).getCurrentTextColor());
            assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById(R.id.notiDot).getVisibility());
            // Clicking row 0 both starts the detail screen with item a and stores noti_read_a.
            rows.performItemClick(rows.getChildAt(0), 0, 0);

            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals("a", ((NotificationItem) open.getSerializableExtra("inAppNoti")).id);
            assertTrue(prefs().getBoolean("noti_read_a", false));
            NotiDetailAct detail = Robolectric.buildActivity(NotiDetailAct.class, open).setup().get();
            WebView web = (WebView) detail.findViewById(R.id.webView);
            // The detail page URL is built from the item id.
            assertEquals("http://app-server.example/notifications/a/page-content", shadowOf(web).getLastLoadedUrl());
            WebViewClient client = shadowOf(web).getWebViewClient();
            // A same-host link stays in the WebView (false). A link to another host is handed off
            // as a view intent, whose data is checked next.
            assertFalse(client.shouldOverrideUrlLoading(web, request("http://app-server.example/p")));
            assertTrue(client.shouldOverrideUrlLoading(web, request("https://elsewhere.example/p")));
            assertEquals("https://elsewhere.example/p", shadowOf(detail).getNextStartedActivity().getDataString());

            // back forwards the list's result to home, which recounts: only c is unread now, so
            // the badge shows "1".
            back(home, list);
            assertEquals("1", badge.getText().toString());
            list = openList(home);
            ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 1, 0);
            back(home, list);
            assertEquals(View.GONE, badge.getVisibility());
        } finally {
            db.child("notifications").setValue(old);
        }
    }

    @Test
    public void upgradePromptWhenRemoteCodeIsHigher() throws Exception {
        try {
            // Remote code 2 is above the installed code, so the prompt shows with its cancel
            // button, and Upgrade Now opens the given link unchanged.
            HomeAct home = startWith("{\"prod_version_code\": \"2\", \"prod_version_link\": \"http://dl.example/app\"}");
            assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.btnUpgradeCancel).getVisibility());
            assertEquals("http://dl.example/app", upgrade(home));
        } finally {
            // Clearing the property and initialising again returns later tests to the default
            // remote values.
            System.clearProperty("firebase.remoteconfig.file");
            AdManager.initRemoteConfig(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void upgradeRequiredLinkRuleAndNoPromptAtSameCode() throws Exception {
        try {
            // require_upgrade hides the cancel button. The link has no http scheme, and the button
            // opens the package's market page instead.
            HomeAct home = startWith("{\"prod_version_code\": \"5\", \"prod_version_link\": \"dl.example/app\", \"require_upgrade\": \"true\"}");
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnUpgradeCancel).getVisibility());
            assertEquals("market://details?id=com.selvivo.livescorefootball", upgrade(home));
            // startWith resets dialogs between its two starts, so null here means the second start
            // at code 1 showed no prompt.
            startWith("{\"prod_version_code\": \"1\"}");
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            System.clearProperty("firebase.remoteconfig.file");
            AdManager.initRemoteConfig(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void exitRateNoPushesFeedback() {
        Object old = read("feedbacks");
        // A fixed ANDROID_ID lets the pushed device_id be asserted.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-7");
        // With the group already joined, back can only bring up the rate dialog.
        prefs().put(PrefKeys.JOIN_FB_GROUP_CLICKED_KEY, true);
        try {
            // Emptying feedbacks makes the entry pushed below its only child.
            db.child("feedbacks").removeValue();
            HomeAct home = due();
            backDialog(home).findViewById(R.id.tvDialogRateNo).performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            // Sending empty content does nothing: the form stays open and feedbacks stays empty.
            form.findViewById(R.id.btnFeedbackSend).performClick();
            assertTrue(form.isShowing());
            assertNull(read("feedbacks"));
            ((EditText) form.findViewById(R.id.edtFeedbackContent)).setText("Great app");
            form.findViewById(R.id.btnFeedbackSend).performClick();
            // feedbacks maps push keys to entries; this takes the only entry.
            Map<?, ?> pushed = (Map<?, ?>) ((Map<?, ?>) read("feedbacks")).values().iterator().next();
            assertEquals("dev-7", pushed.get("device_id"));
            assertEquals("Great app", pushed.get("message"));
            // The time has the shape dd/MM/yyyyTHH:mm:ss followed by a numeric zone offset such as
            // +0700.
            assertTrue(((String) pushed.get("created_time")).matches("\\d\\d/\\d\\d/\\d{4}T\\d\\d:\\d\\d:\\d\\d[+-]\\d{4}"));
            // Finishing is delayed: the screen only ends after the main looper advances by one
            // second.
            assertFalse(home.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(home.isFinishing());

            // After a No answer, a fresh due screen exits on back without any dialog.
            HomeAct again = due();
            assertNull(backDialog(again));
            assertTrue(again.isFinishing());
        } finally {
            db.child("feedbacks").setValue(old);
        }
    }

    @Test
    public void rateDialogOnlyWhenDueNotNowYesAndPlainExit() {
        prefs().put(PrefKeys.JOIN_FB_GROUP_CLICKED_KEY, true);
        // A screen that has just started is not due, so back exits with no dialog.
        HomeAct home = start();
        assertNull(backDialog(home));
        assertTrue(home.isFinishing());

        home = due();
        // Not now finishes without starting anything.
        backDialog(home).findViewById(R.id.tvDialogRateNotNow).performClick();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());

        home = due();
        // Yes finishes and opens the market page for the package.
        backDialog(home).findViewById(R.id.tvDialogRateYes).performClick();
        assertTrue(home.isFinishing());
        assertEquals("market://details?id=com.selvivo.livescorefootball", shadowOf(home).getNextStartedActivity().getDataString());

        // After Yes the prompt never returns, even on a due screen.
        home = due();
        assertNull(backDialog(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void facebookGroupDialogCooldownAndJoin() {
        // With rating off, back can only show the group dialog.
        prefs().put(PrefKeys.SHOW_RATE_KEY, false);
        HomeAct home = start();
        // After Close, 30 further back presses show nothing, so the dialog is on cooldown.
        groupDialog(home).findViewById(R.id.btnClose).performClick();
        for (int i = 0; i < 30; i++) {
            assertNull(backDialog(home));
        }
        // Moving the stored close time back by 1,800,000 ms (30 minutes) ends the cooldown. For
        // example, a stored time t becomes t − 1,800,000.
        prefs().put(PrefKeys.JOIN_FB_DIALOG_LAST_CLOSE_KEY, prefs().getLong(PrefKeys.JOIN_FB_DIALOG_LAST_CLOSE_KEY, 0) - 30 * 60 * 1000);
        groupDialog(home).findViewById(R.id.btnJoin).performClick();
        assertEquals("https://www.facebook.com/groups/livescorefootball", shadowOf(home).getNextStartedActivity().getDataString());
        // After Join the dialog does not come back.
        for (int i = 0; i < 30; i++) {
            assertNull(backDialog(home));
        }
    }

    private static HomeAct start() {
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static HomeAct due() {
        HomeAct home = start();
        // If start happened at time T ms, startTime becomes T − 300,000, which makes the rate
        // dialog due on back.
        home.startTime -= 5 * 60 * 1000;
        return home;
    }

    private static Dialog backDialog(HomeAct home) {
        // Reset first, so a non-null result can only come from this back press.
        ShadowDialog.reset();
        home.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses back until the random gate lets the group dialog show. */
    private static Dialog groupDialog(HomeAct home) {
        Dialog dialog = null;
        // Each try is a fresh back press, up to 100 of them. The btnJoin check tells the group
        // dialog apart from the rate dialog.
        for (int i = 0; i < 100 && dialog == null; i++) {
            dialog = backDialog(home);
        }
        assertNotNull(dialog.findViewById(R.id.btnJoin));
        return dialog;
    }

    /** Starts twice with these fetched values: the first start activates them, the second checks them. */
    private HomeAct startWith(String json) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), json.getBytes());
        // The property must be set before the first start, which reads the file.
        System.setProperty("firebase.remoteconfig.file", file.getPath());
        start();
        // Dropping the first start's dialogs means that only the second start's prompt, if any, is
        // seen.
        ShadowDialog.reset();
        return start();
    }

    private static String upgrade(HomeAct home) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpgradeNow).performClick();
        return shadowOf(home).getNextStartedActivity().getDataString();
    }

    private static int onGoing(HomeAct home, String team) {
        // A layout pass is needed so the rows show the latest data; a team not among the laid-out
        // rows raises an AssertionError naming it.
        TestSupport.layout(home);
        RecyclerView list = home.findViewById(R.id.lvLive);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(team)) {
                return list.getChildAt(i).findViewById(R.id.tvLiveOnGoing).getVisibility();
            }
        }
        throw new AssertionError(team);
    }

    private static NotiListAct openList(HomeAct home) {
        home.findViewById(R.id.btnNoti).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // back relies on this request: receiveResult matches list.getIntent() to request 302.
        assertEquals(302, started.requestCode);
        NotiListAct list = Robolectric.buildActivity(NotiListAct.class, started.intent).setup().get();
        TestSupport.layout(list);
        return list;
    }

    private static void back(HomeAct home, NotiListAct list) {
        list.onBackPressed();
        // The shadow finds the request by the started intent and delivers the list's result code
        // to home.
        shadowOf(home).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), null);
    }

    private static TextView title(ListView rows, int row) {
        return rows.getChildAt(row).findViewById(R.id.notiTitle);
    }

    private static Map<String, Object> noti(String id, String title, long time) {
        Map<String, Object> noti = new HashMap<>();
        noti.put("id", id);
        noti.put("title", title);
        noti.put("updated_time", time);
        return noti;
    }

    private static WebResourceRequest request(String url) {
        // Every method of the proxy returns the parsed Uri, so only getUrl, or another method
        // typed Uri, gives a usable answer.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> android.net.Uri.parse(url));
    }

    private static Prefs prefs() {
        // The app's own Prefs wrapper, used both to seed state before a start and to check what a
        // screen stored.
        return Prefs.get(RuntimeEnvironment.getApplication());
    }

    private Object read(String path) {
        // A one-element array lets the anonymous listener hand the value out.
        Object[] value = {null};
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override public void onCancelled(DatabaseError error) {
            }
        });
        // Read straight after registering, so the value is only set if the listener runs before
        // the call returns; otherwise null comes back.
        return value[0];
    }
}
