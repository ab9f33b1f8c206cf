package com.selvivo.livescorefootball;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.selvivo.livescorefootball.ui.HomeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * Starts the app under Robolectric: brings up the API stand-in, launches the activity that the
 * manifest names as launcher and prints its first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null without a launcher entry, and getComponent is
        // then called on it, so such a manifest ends the run here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The cast makes the run fail if the launcher is anything other than HomeAct.
        HomeAct home = (HomeAct) activity;
        RecyclerView list = (RecyclerView) home.findViewById(R.id.lvLive);
        // A dialog also ends the wait, so a failed load still gets printed; with neither after 15
        // seconds, waitFor fails the run.
        TestSupport.waitFor(() -> list.getAdapter() != null || ShadowDialog.getLatestDialog() != null);
        // Without this 1080x1920 layout the RecyclerView has no child views, and the row loop
        // would print nothing.
        TestSupport.layout(home);

        System.out.println("== " + launcher.getSimpleName() + ": " + home.tvActionBarTitle.getText());
        System.out.println("tabs: " + TestSupport.texts(home.tabBar));
        if (list.getAdapter() != null) {
            // Only laid-out children are counted, so rows below the 1920-pixel screen height are
            // not printed.
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  " + String.join(" | ", TestSupport.texts(list.getChildAt(i))));
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, hence the isShowing check.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + TestSupport.texts(dialog.getWindow().getDecorView()));
        }
    }
}
