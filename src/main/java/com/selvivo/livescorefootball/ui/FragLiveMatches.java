/*
 * Shows the upcoming matches fetched through ApiClient in a vertical RecyclerView, and lets the
 * user set or cancel a per-match reminder that fires 15 minutes before kickoff. onCreateView binds
 * the views and sets the layout manager. onActivityCreated starts the fetch; when the result
 * arrives the adapter is built and a Firebase child listener on "matches" is attached, which flags
 * rows whose matchId equals a child key as ongoing. Reminders are AlarmManager broadcasts to
 * NotiPublisher, remembered in Prefs under "alarm_" plus the matchId so each bind can show their
 * state. onDestroy detaches the listener, and row taps may show an ad before opening PlayLiveAct.
 */
package com.selvivo.livescorefootball.ui;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.ActionCallback;
import com.selvivo.livescorefootball.aLibs.AdManager;
import com.selvivo.livescorefootball.aLibs.AppUtils;
import com.selvivo.livescorefootball.aLibs.NotiPublisher;
import com.selvivo.livescorefootball.aLibs.PrefKeys;
import com.selvivo.livescorefootball.aLibs.Prefs;
import com.selvivo.livescorefootball.b.ApiClient;
import com.selvivo.livescorefootball.model.MatchSchedule;
import com.selvivo.livescorefootball.model.User;

import java.util.ArrayList;

/**
 * Upcoming matches screen with local alarm reminders.
 */
public class FragLiveMatches extends BaseFragment {
    /**
     * Filled by ButterKnife.bind in onCreateView and null before that, so setupLayoutManager must
     * run after the bind.
     */
    @BindView(R.id.lvLive)
    RecyclerView lvLive;

    private AdManager adManager;
    /**
     * Root reference of the Firebase database, set in onActivityCreated before loadMatches, whose
     * callback uses it.
     */
    private DatabaseReference database;
    /**
     * Kept so onDestroy can remove exactly this listener instance; it stays null if the fetch
     * callback never ran.
     */
    private ChildEventListener matchListener;
    private HomeAct homeAct;
    /**
     * Null until a fetch succeeds; the Firebase callbacks call it inside try blocks, so a null
     * adapter there is swallowed.
     */
    private LiveAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Replaced by the fetched list on success and handed to the adapter as the same instance, so
     * selected flags the Firebase listener sets on these objects appear after a notify.
     */
    private ArrayList<MatchSchedule> matches = new ArrayList<>();

    @Override
    public String getScreenName() {
        return "Upcoming";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.p_live, container, false);
        ButterKnife.bind(this, view);
        setupLayoutManager();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        homeAct = (HomeAct) getActivity();
        database = FirebaseDatabase.getInstance().getReference();
        // loadMatches needs homeAct and database set first; adManager is only used on row taps,
        // which can only happen after the list is loaded.
        loadMatches();
        adManager = new AdManager(getActivity());
    }

    /**
     * A child added under "matches" sets selected on the match whose matchId equals its key, and a
     * removed child clears it; the adapter then redraws every row. Firebase first delivers
     * onChildAdded for each existing child, so the current ongoing state is applied as soon as the
     * listener is attached.
     */
    private void listenForMatchChanges() {
        matchListener = database.child("matches").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                try {
                    for (Object match : matches) {
                        if (match instanceof MatchSchedule) {
                            MatchSchedule matchSchedule = (MatchSchedule) match;
                            // getKey() is compared with equals on the key side, so a match with a
                            // null matchId simply never matches.
                            if (dataSnapshot.getKey().equals(matchSchedule.matchId)) {
                                matchSchedule.selected = false;
                            }
                        }
                    }
                    // Any exception here, such as the adapter still being null after a failed
                    // load, is swallowed so the listener stays attached.
                    adapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    for (Object match : matches) {
                        if (match instanceof MatchSchedule) {
                            MatchSchedule matchSchedule = (MatchSchedule) match;
                            if (dataSnapshot.getKey().equals(matchSchedule.matchId)) {
                                matchSchedule.selected = true;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Removes the child listener added in listenForMatchChanges, so it no longer holds this
     * fragment and its adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // matchListener is null when the fetch callback never ran, in which case there is nothing
        // to remove.
        if (matchListener != null) {
            database.child("matches").removeEventListener(matchListener);
        }
    }

    /* =========================================================
     * ADAPTER
     * ======================================================= */

    public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.LiveHolder> {
        /**
         * Same list instance as the fragment's matches field, so flags changed by the Firebase
         * listener are read here on the next bind.
         */
        ArrayList<MatchSchedule> matches;

        public LiveAdapter(ArrayList<MatchSchedule> matches) {
            this.matches = matches;
        }

        @Override
        public LiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(LiveHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return matches.size();
        }

        public void bindHolder(final LiveHolder holder, final int position) {
            final MatchSchedule match = matches.get(position);
            try {
                // A Glide failure is only printed; the rest of the row still binds its text and
                // icons.
                Glide.with(getContext()).load(match.homeTeamLogo).into(holder.imgLiveLogoA);
                Glide.with(getContext()).load(match.awayTeamLogo).into(holder.imgLiveLogoB);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // selected is set only by the Firebase listener and drives the ongoing label.
            if (match.selected) {
                holder.tvLiveOnGoing.setVisibility(View.VISIBLE);
            } else {
                holder.tvLiveOnGoing.setVisibility(View.GONE);
            }

            holder.tvLiveNameA.setText(match.homeTeamName);
            holder.tvLiveNameB.setText(match.awayTeamName);
            // kickoffAt must be in "yyyy-MM-dd HH:mm:ss"; for example a kickoff at 19:45:00 shows
            // as "19:45".
            holder.tvLiveTime.setText(AppUtils.convertDateFormat(match.kickoffAt, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
            holder.tvLiveDate.setText(AppUtils.getRelativeDayLabel(AppUtils.parseTimeMillis(match.kickoffAt, "yyyy-MM-dd HH:mm:ss")));
            // Today and tomorrow labels are bold, later days use the normal typeface.
            if (AppUtils.isToday(match.getKickoffDate().getTime()) || AppUtils.isTomorrow(match.getKickoffDate().getTime())) {
                holder.tvLiveDate.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.tvLiveDate.setTypeface(Typeface.DEFAULT);
            }
            holder.tvLiveLeague.setText(match.leagueName);

            // the reminder can only be set while kickoff is more than 15 minutes away
            long reminderDelay = AppUtils.parseTimeMillis(match.kickoffAt, "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis() - 900000L;
            // Example: a kickoff 20 minutes away gives 1,200,000 − 900,000 = 300,000 ms, so the
            // icon shows; at 10 minutes the result is −300,000 and the icon is hidden.
            if (reminderDelay > 0) {
                holder.imgLiveTimer.setVisibility(View.VISIBLE);
            } else {
                holder.imgLiveTimer.setVisibility(View.GONE);
            }

            // Prefs holds the only persisted reminder state; alarmSet copies it into the recycled
            // holder so the click listener below knows which way to toggle.
            if (Prefs.get(getActivity()).getBoolean("alarm_" + match.matchId, false)) {
                holder.alarmSet = true;
                holder.imgLiveTimer.setImageResource(R.drawable.ico_alarm_live_selected);
            } else {
                holder.alarmSet = false;
                holder.imgLiveTimer.setImageResource(R.drawable.ico_alarm_live_normal);
            }
            // A fresh listener is set on every bind, replacing the one left from the match this
            // holder showed before.
            holder.imgLiveTimer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.alarmSet) {
                        // cancel alarm
                        holder.alarmSet = false;
                        holder.imgLiveTimer.setImageResource(R.drawable.ico_alarm_live_normal);

                        // The intent is rebuilt with the same component, data URI and action as in
                        // scheduleAlarm and the same request code 0, so PendingIntent matching
                        // finds the scheduled alarm; extras are not part of that match.
                        Intent notificationIntent = new Intent(homeAct, NotiPublisher.class);
                        notificationIntent.setData(Uri.parse("custom://" + match.matchId));
                        notificationIntent.setAction(String.valueOf(match.matchId));
                        AlarmManager alarmManager = (AlarmManager) homeAct.getSystemService(Context.ALARM_SERVICE);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(homeAct, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmManager.cancel(pendingIntent);
                        Toast.makeText(getContext(), "You are cancelled notification", Toast.LENGTH_LONG).show();
                        // Removing the key makes later binds show the normal icon again.
                        Prefs.get(getActivity()).remove("alarm_" + match.matchId);
                    } else {
                        String title = match.homeTeamName + " vs " + match.awayTeamName;
                        String alert = AppUtils.convertDateFormat(match.kickoffAt, "yyyy-MM-dd HH:mm:ss", "HH:mm dd/MM");
                        // The same formula as reminderDelay, recomputed at tap time because the
                        // row may have been bound long ago; it can be ≤ 0 by now, which
                        // showAlarmDialog handles.
                        long delay = AppUtils.parseTimeMillis(match.kickoffAt, "yyyy-MM-dd HH:mm:ss") - System.currentTimeMillis() - 900000L;
                        showAlarmDialog(title, alert, delay, holder, match.matchId);
                    }
                }
            });

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In demo mode row taps do nothing.
                    if (Prefs.get(getActivity()).getBoolean(PrefKeys.SHOW_DATA_DEMO_KEY, false)) {
                        return;
                    } else {
                        boolean forceLogin = FirebaseRemoteConfig.getInstance().getBoolean("require_login");
                        if (User.isLoggedIn(getActivity())) {
                            // When onAdButtonClicked reports an ad was shown, openPlayScreen runs
                            // from the callback; otherwise it is called directly below.
                            boolean adsShown = adManager.onAdButtonClicked(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    super.onAction();
                                    openPlayScreen(match);
                                }
                            });
                            if (!adsShown) {
                                openPlayScreen(match);
                            }
                        } else if (forceLogin) {
                            homeAct.showLoginDialog(null);
                        } else {
                            boolean adsShown = adManager.onAdButtonClicked(new ActionCallback() {
                                @Override
                                public void onAction() {
                                    super.onAction();
                                    openPlayScreen(match);
                                }
                            });
                            if (!adsShown) {
                                openPlayScreen(match);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Builds the notification that NotiPublisher later posts; tapping it opens HomeAct through
         * a TaskStackBuilder back stack. The delay, cast to int, is the PendingIntent request
         * code, so reminders with different delays get separate content intents.
         */
        private Notification buildNotification(String alert, final long delay) {
            Intent intent = new Intent(homeAct, HomeAct.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(homeAct);
            intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
            stackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent((int) delay,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Bitmap largeIcon = BitmapFactory.decodeResource(homeAct.getResources(), R.mipmap.ic_launcher);
            // The app name is the title and the passed text the body; the default alarm sound
            // plays and the notification clears itself when tapped.
            return new Notification.Builder(homeAct)
                    .setContentTitle(homeAct.getString(R.string.app_name))
                    .setContentText(alert)
                    .setSmallIcon(getSmallIconRes())
                    .setAutoCancel(true)
                    .setLargeIcon(largeIcon)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
                    .setContentIntent(pendingIntent)
                    .build();
        }

        private int getSmallIconRes() {
            boolean isLollipopUp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            return isLollipopUp ? R.mipmap.ic_launcher : R.mipmap.ic_launcher;
        }

        /**
         * Sets a wakeup alarm delay ms from now that broadcasts the notification to NotiPublisher,
         * then stores the Prefs flag and switches the holder to the selected icon. All reminders
         * use request code 0, so the data URI and action built from matchId are what keep alarms
         * for different matches apart and let the cancel path find this one.
         */
        private void scheduleAlarm(Notification notification, long delay, LiveHolder holder, String matchId) {
            Intent notificationIntent = new Intent(homeAct, NotiPublisher.class);
            notificationIntent.putExtra(NotiPublisher.EXTRA_NOTIFICATION_ID, delay);
            notificationIntent.putExtra(NotiPublisher.EXTRA_NOTIFICATION, notification);
            notificationIntent.setData(Uri.parse("custom://" + matchId));
            notificationIntent.setAction(String.valueOf(matchId));
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
            // setting a reminder again for the same match updates the stored notification.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(homeAct, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Example: with delay 300,000 the alarm fires five minutes past the current
            // elapsedRealtime, which counts from boot and through sleep, so wall-clock changes do
            // not move it.
            long futureInMillis = SystemClock.elapsedRealtime() + delay;
            AlarmManager alarmManager = (AlarmManager) homeAct.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
            Prefs.get(getActivity()).put("alarm_" + matchId, true);
            holder.alarmSet = true;
            holder.imgLiveTimer.setImageResource(R.drawable.ico_alarm_live_selected);
        }

        /**
         * The match is put into the intent as an extra under "matchPlay", which requires
         * MatchSchedule to be Serializable or Parcelable.
         */
        private void openPlayScreen(MatchSchedule match) {
            Intent intent = new Intent(getActivity(), PlayLiveAct.class);
            intent.putExtra("matchPlay", match);
            startActivity(intent);
        }

        /**
         * delay is in ms before the reminder. When delay <= 0 the dialog shows only the live
         * label, without the remind or cancel options.
         */
        public void showAlarmDialog(final String title, String alert, final long delay, final LiveHolder holder, final String matchId) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View dialogView = inflater.inflate(R.layout.alert_schedule, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(homeAct);
            final AlertDialog dialog = builder.create();
            // Gives the dialog content 32 dp of horizontal inset on each side, converted to pixels
            // for the current screen.
            dialog.setView(dialogView, AppUtils.dpToPx(getContext(), 32), 0, AppUtils.dpToPx(getContext(), 32), 0);
            // A transparent window background lets the inflated layout's own background be the
            // visible shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final TextView tvTime = ButterKnife.findById(dialogView, R.id.tvTimeProgrammer);
            final TextView tvRemind = ButterKnife.findById(dialogView, R.id.tvRemind);
            final TextView tvCancel = ButterKnife.findById(dialogView, R.id.tvCancel);
            final TextView tvOk = ButterKnife.findById(dialogView, R.id.tvOk);

            // With delay ≤ 0 only the OK button stays visible, and its handler then schedules
            // nothing.
            if (delay <= 0) {
                tvTime.setText(getString(R.string.live));
                tvRemind.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
            } else {
                tvTime.setText(getString(R.string.live) + " " + alert);
            }

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again because OK remains clickable when delay ≤ 0, so tapping it
                    // must only close the dialog.
                    if (delay > 0) {
                        Notification notification = buildNotification(title, delay);
                        scheduleAlarm(notification, delay, holder, matchId);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        public LiveHolder createHolder(ViewGroup parent, int viewType) {
            // Inflating against parent gives the row RecyclerView layout params without attaching
            // it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._live, parent, false);
            return new LiveHolder(view);
        }

        /**
         * Holds one row's views plus alarmSet, which each bind resets from Prefs and the alarm
         * icon listener toggles.
         */
        class LiveHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tvLiveNameA)
            TextView tvLiveNameA;
            @BindView(R.id.tvLiveNameB)
            TextView tvLiveNameB;
            @BindView(R.id.tvLiveTime)
            TextView tvLiveTime;
            @BindView(R.id.tvLiveDate)
            TextView tvLiveDate;
            @BindView(R.id.tvLiveLeague)
            TextView tvLiveLeague;
            @BindView(R.id.imgLiveTimer)
            ImageView imgLiveTimer;
            @BindView(R.id.tvLiveOnGoing)
            TextView tvLiveOnGoing;
            @BindView(R.id.imgLiveLogoA)
            ImageView imgLiveLogoA;
            @BindView(R.id.imgLiveLogoB)
            ImageView imgLiveLogoB;
            View rootView;
            boolean alarmSet;

            public LiveHolder(View itemView) {
                super(itemView);
                // Fills the @BindView fields through the matching ViewBinding class; rootView is
                // kept for the row tap listener.
                ButterKnife.bind(this, itemView);
                this.rootView = itemView;
            }
        }
    }

    /**
     * Shows progress and fetches the upcoming matches; on success the adapter is built on the
     * returned list and set on lvLive, on failure the error is shown in a dialog. In both cases
     * progress is hidden and the Firebase listener is attached afterwards, so it starts only once
     * the list is known.
     */
    private void loadMatches() {
        homeAct.showProgress();
        new ApiClient(getActivity()).loadUpcomingMatches(new ApiClient.ResultCallback() {
            @Override
            public void onResult(boolean success, String error, Object data) {
                if (success) {
                    // Unchecked cast: on success the callback's data must be an ArrayList of
                    // MatchSchedule.
                    matches = (ArrayList<MatchSchedule>) data;
                    adapter = new LiveAdapter(matches);
                    lvLive.setAdapter(adapter);
                } else {
                    AppUtils.showAlertDialog(homeAct, null, error, null);
                }
                homeAct.hideProgress();
                listenForMatchChanges();
            }
        });
    }

    private void setupLayoutManager() {
        layoutManager = new LinearLayoutManager(getContext());
        // Lays the rows out vertically.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvLive.setLayoutManager(layoutManager);
    }
}
