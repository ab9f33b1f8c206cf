/*
 * Drives the login dialog from the side menu through Facebook and Google sign-in. Each sign-in
 * result is fed back to HomeAct as an activity result, and the outcome is read from alerts, the
 * dialog and the menu's name and badge. Profiles are planted in encrypted preferences by logIn
 * before start, and StubServer's system properties and setVip change what the server answers. The
 * network and remote config are switched per test by helpers that restore them in finally blocks.
 * The failure paths checked keep the dialog open; a successful login closes it.
 */
package com.selvivo.livescorefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selvivo.livescorefootball.aLibs.PrefKeys;
import com.selvivo.livescorefootball.aLibs.Prefs;
import com.selvivo.livescorefootball.ui.HomeAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServer;

/**
 * Jobs 17-19 and the login branch of job 5: Facebook and Google login through the login dialog,
 * the user status refresh at start, logout, and the login that remote config requires at start
 * and on a row tap.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Started once for the class so every test's server calls have a server to reach.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void facebookLoginShowsNameAndFree() {
        HomeAct home = start();
        // The login button lives in the menu fragment; the dialog it opens is taken as the latest
        // dialog and reused for every attempt below.
        home.menuFragment.btnLogin.performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        click(login, R.id.btnLoginFacebook);
        // A cancelled Facebook result brings up an alert that login is required; assertAlert also
        // dismisses it, so the next latest-dialog check sees a new one.
        result(home, Activity.RESULT_CANCELED, null);
        assertAlert("You must login to continue using the app");
        click(login, R.id.btnLoginFacebook);
        // A result carrying an error extra shows that error text, unchanged, in the alert.
        result(home, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "Login blocked"));
        assertAlert("Login blocked");
        assertTrue(login.isShowing());
        String fbAccount = "{\"id\":\"fb-3003\","
                + "\"first_name\":\"An\",\"last_name\":\"Vo\",\"name\":\"An Vo\",\"email\":\"an@x.example\",\"gender\":\"male\"}";
        // With no network the account result still reaches HomeAct, but the no-network alert shows
        // in place of a server call and the dialog stays up.
        offline(home, () -> {
            click(login, R.id.btnLoginFacebook);
            result(home, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCOUNT, fbAccount));
        });
        assertTrue(login.isShowing());

        click(login, R.id.btnLoginFacebook);
        result(home, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCOUNT, fbAccount));
        // Success is known only once the server reply arrives, so the test waits for the dialog to
        // close rather than asserting at once.
        TestSupport.waitFor(() -> !login.isShowing());
        assertMenu(home, "An Vo", "FREE");
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, 0)
                .getString(PrefKeys.USER_PROFILE_KEY, "");
        // The profile is saved under the profile key, non-empty yet without the user's name as
        // plain text, which fits the encrypted write that logIn uses.
        assertFalse(stored.isEmpty() || stored.contains("An Vo"));
    }

    @Test
    public void googleLoginAndItsFailures() {
        HomeAct home = start();
        home.menuFragment.btnLogin.performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        click(login, R.id.btnLoginGmail);
        // The failed Google result's status code and message are joined with a slash in the alert
        // text.
        result(home, Activity.RESULT_CANCELED, new Intent().putExtra(GoogleSignInResult.EXTRA_STATUS_CODE, 12500)
                .putExtra(GoogleSignInResult.EXTRA_STATUS_MESSAGE, "Sign in failed"));
        assertAlert("12500/Sign in failed");

        Intent account = new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g-2002")
                .putExtra(GoogleSignInAccount.EXTRA_DISPLAY_NAME, "Lan Pham");
        // stub.fail names the server call that StubServer must fail; it is cleared in finally so
        // later attempts reach a working server.
        System.setProperty("stub.fail", "login-by-google");
        try {
            click(login, R.id.btnLoginGmail);
            result(home, Activity.RESULT_OK, account);
            TestSupport.waitFor(() -> alertShows("Server error"));
        } finally {
            System.clearProperty("stub.fail");
        }
        assertTrue(login.isShowing());
        offline(home, () -> {
            click(login, R.id.btnLoginGmail);
            result(home, Activity.RESULT_OK, account);
        });
        assertTrue(login.isShowing());

        click(login, R.id.btnLoginGmail);
        result(home, Activity.RESULT_OK, account);
        TestSupport.waitFor(() -> !login.isShowing());
        // For this Google account the server answers with a VIP badge, unlike the FREE badge for
        // the Facebook account.
        assertMenu(home, "Lan Pham", "VIP");
    }

    @Test
    public void userStatusAtStartTurnsFreeIntoVip() {
        // The stored profile says vip 0, so the menu would show FREE; the badge turning VIP proves
        // that start asks the server for the current status.
        logIn("u1", "Minh Tran");
        StubServer.setVip("u1", 1);
        try {
            HomeAct home = start();
            TestSupport.waitFor(() -> "VIP".equals(menuText(home, R.id.iconMemberType)));
            assertMenu(home, "Minh Tran", "VIP");
        } finally {
            // Resets the server flag so other tests that log in the same id still see FREE, as the
            // logout test expects.
            StubServer.setVip("u1", 0);
        }
    }

    @Test
    public void logoutReturnsToLoginButton() {
        logIn("u1", "Minh Tran");
        HomeAct home = start();
        // With a profile stored before start, the menu shows the user at once, with no dialog.
        assertMenu(home, "Minh Tran", "FREE");
        home.findViewById(R.id.btnLogout).performClick();
        // Logout swaps the menu back: the login button shows, and the name and the logout button
        // are gone.
        assertEquals(View.VISIBLE, home.menuFragment.btnLogin.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tvUserName).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btnLogout).getVisibility());
    }

    @Test
    public void rowTapWithRequireLoginOpensLoginDialog() throws Exception {
        withRequireLogin(() -> {
            HomeAct home = start();
            RecyclerView rows = home.findViewById(R.id.lvLive);
            // Rows appear only after the server data arrives and a layout pass, so the layout is
            // forced on each poll.
            TestSupport.waitFor(() -> {
                TestSupport.layout(home);
                return rows.getChildCount() > 0;
            });
            rows.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertLoginDialogShows();
            // The login dialog holds the row tap back, so no match screen is started.
            assertTrue(shadowOf(home).getNextStartedActivity() == null);
        });
    }

    @Test
    public void startWithRequireLoginOpensLoginDialogOnlyWhenNobodyIsStored() throws Exception {
        withRequireLogin(() -> {
            start();
            assertLoginDialogShows();
            // Clears the recorded dialogs, so a null latest dialog after the second start means
            // that start opened none.
            ShadowDialog.reset();
            logIn("u1", "Minh Tran");
            start();
            assertTrue(ShadowDialog.getLatestDialog() == null);
        });
    }

    /** Runs the body with fetched remote config require_login "true", then fetches the default values again. */
    private static void withRequireLogin(Runnable body) throws Exception {
        // A temporary file gives remote config require_login set to true while the body runs.
        File config = File.createTempFile("remote-config", ".json");
        Files.writeString(config.toPath(), "{\"require_login\": \"true\"}");
        System.setProperty("firebase.remoteconfig.file", config.getPath());
        try {
            body.run();
        } finally {
            System.clearProperty("firebase.remoteconfig.file");
            config.delete();
            // After the property is cleared, fetching with a zero cache expiry and activating
            // again puts the values back for later tests.
            FirebaseRemoteConfig.getInstance().fetch(0);
            FirebaseRemoteConfig.getInstance().activateFetched();
        }
    }

    /** Runs the login steps with no network; the no-network message shows. */
    private static void offline(HomeAct home, Runnable steps) {
        // The active network is saved and set to null for the steps, then put back in finally even
        // if the steps or the wait fail.
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            steps.run();
            TestSupport.waitFor(() -> alertShows("No Network connection, please check again"));
            // Dismissing the alert here stops it from being taken as the latest dialog by the
            // caller's next checks.
            ShadowDialog.getLatestDialog().dismiss();
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    private static void assertLoginDialogShows() {
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertEquals("Login", ((TextView) login.findViewById(R.id.loginTitle)).getText().toString());
    }

    private static HomeAct start() {
        // Idling after setup lets posted startup work, such as opening the login dialog, run
        // before the test reads the screen.
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void logIn(String id, String name) {
        // Writes the profile JSON the way the app stores it, encrypted under the profile key; vip
        // 0 gives the FREE badge unless the server says otherwise.
        Prefs.get(RuntimeEnvironment.getApplication()).putEncrypted(PrefKeys.USER_PROFILE_KEY,
                "{\"data\":{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"vip\":0,\"status\":1}}");
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the sign-in stand-in's result for the activity the tap started back to HomeAct. */
    private static void result(HomeAct home, int code, Intent data) {
        // Takes the intent the last tap started for a result, so HomeAct receives the result
        // matched to its own request.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean alertShows(String message) {
        Dialog alert = ShadowDialog.getLatestDialog();
        // True only while the latest dialog is showing and one of the texts in its window equals
        // the message exactly.
        return alert.isShowing() && TestSupport.texts(alert.getWindow().getDecorView()).contains(message);
    }

    private static void assertAlert(String message) {
        assertTrue(alertShows(message));
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static String menuText(HomeAct home, int id) {
        return ((TextView) home.menuFragment.getView().findViewById(id)).getText().toString();
    }

    private static void assertMenu(HomeAct home, String name, String badge) {
        assertEquals(name, menuText(home, R.id.tvUserName));
        assertEquals(badge, menuText(home, R.id.iconMemberType));
        // A logged-in menu hides the login button, whatever account type it shows.
        assertEquals(View.GONE, home.menuFragment.btnLogin.getVisibility());
    }
}
