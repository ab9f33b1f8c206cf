/*
 * Checks the reminder icon on the fourth Upcoming row (m104, Bayern Munich). OK schedules an
 * elapsed-realtime alarm 15 minutes before kickoff and stores alarm_m104. The fired alarm posts a
 * notification, and a second tap cancels everything. openRow fills home, holder and match, and
 * tapIcon and the assertions use them, so each test calls openRow first. Kickoff strings are in
 * GMT+7, so gmt7 parses and writes them.
 */
package com.selvivo.livescorefootball.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.TestSupport;
import com.selvivo.livescorefootball.aLibs.PrefKeys;
import com.selvivo.livescorefootball.model.MatchSchedule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import stubs.server.StubServer;

/**
 * Job 4: the reminder icon of an Upcoming row schedules, fires and cancels a kickoff alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private HomeAct home;
    private FragLiveMatches.LiveAdapter.LiveHolder holder;
    private MatchSchedule match;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void schedulesPostsAndCancels() throws Exception {
        openRow();
        long kickoff = gmt7().parse(match.kickoffAt).getTime();
        TextView time = tapIcon();
        // The dialog label formats kickoff in the device's default zone as "Live HH:mm dd/MM".
        assertEquals("Live " + new SimpleDateFormat("HH:mm dd/MM").format(new Date(kickoff)), time.getText().toString());
        // Cancel closes the dialog without storing a reminder.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertFalse(prefs().contains("alarm_m104"));
        tapIcon();
        // Computed just before OK: with kickoff 150 minutes away, the delay is 9,000,000 − 900,000
        // = 8,100,000 ms.
        long delay = kickoff - System.currentTimeMillis() - 900000L;
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // A 5-second tolerance covers the time that passes between this delay and the app's own
        // computation.
        assertEquals(SystemClock.elapsedRealtime() + delay, alarm.getTriggerAtMs(), 5000);
        assertEquals(R.drawable.ico_alarm_live_selected, shadowOf(holder.imgLiveTimer.getDrawable()).getCreatedFromResId());
        assertTrue(prefs().getBoolean("alarm_m104", false));

        // Sending the alarm's PendingIntent runs its receiver; idle lets the notification be
        // posted.
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Bayern Munich vs Dortmund", posted.extras.getString(Notification.EXTRA_TEXT));

        // A tap on an icon that is already set cancels straight away: the alarm is removed, a
        // toast shows, the pref is dropped and the icon goes back to normal.
        holder.imgLiveTimer.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("You are cancelled notification", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("alarm_m104"));
        assertEquals(R.drawable.ico_alarm_live_normal, shadowOf(holder.imgLiveTimer.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void kickoffWithinFifteenMinutesOnlySaysLive() {
        openRow();
        // Bound 150 minutes ahead (icon shown), tapped when only 10 are left. Robolectric does not
        // shadow System.currentTimeMillis in app classes, so the kickoff moves closer instead.
        match.kickoffAt = gmt7().format(new Date(System.currentTimeMillis() + 600000L));
        TextView time = tapIcon();
        assertEquals("Live", time.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Within 15 minutes, the dialog only says "Live" and hides both Remind and Cancel.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvRemind).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvCancel).getVisibility());
        // OK then just closes the dialog, without scheduling an alarm or storing a pref.
        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertFalse(prefs().contains("alarm_m104"));
    }

    private void openRow() {
        home = Robolectric.buildActivity(HomeAct.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.lvLive);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        TestSupport.layout(home);
        // The rows come in kickoff order; m104 (Bayern Munich) starts 150 minutes from now.
        holder = (FragLiveMatches.LiveAdapter.LiveHolder) list.findViewHolderForAdapterPosition(3);
        // The model at the same adapter position as the holder, so changing kickoffAt affects the
        // row being tapped.
        match = ((FragLiveMatches.LiveAdapter) list.getAdapter()).matches.get(3);
        assertEquals("Bayern Munich", holder.tvLiveNameA.getText().toString());
        // The reminder icon must be shown before tapIcon can click it.
        assertEquals(View.VISIBLE, holder.imgLiveTimer.getVisibility());
    }

    private TextView tapIcon() {
        holder.imgLiveTimer.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The time label whose text the tests compare.
        return (TextView) dialog.findViewById(R.id.tvTimeProgrammer);
    }

    private android.content.SharedPreferences prefs() {
        // Reads the raw SharedPreferences file, so keys such as alarm_m104 can be checked
        // directly.
        return home.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SimpleDateFormat gmt7() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return format;
    }
}
