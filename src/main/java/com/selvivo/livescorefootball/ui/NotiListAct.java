/*
 * Lists in-app notifications read live from Firebase Realtime Database and shows which ones have
 * been opened. loadNotifications attaches a value listener on "notifications" ordered by
 * "updated_time". Each change rebuilds the whole list newest first and restores every item's read
 * flag from Prefs. A tap opens NotiDetailAct and records the item as read, in memory and in Prefs.
 * onResume redraws the rows, onDestroy detaches the listener, and back returns RESULT_OK.
 */
package com.selvivo.livescorefootball.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.Prefs;
import com.selvivo.livescorefootball.model.NotificationItem;

import java.util.ArrayList;
import java.util.Collections;

public class NotiListAct extends AppCompatActivity {
    @BindView(R.id.listView) ListView listView;

    private FirebaseDatabase firebaseDb;
    private DatabaseReference notiRef;
    /**
     * Kept so onDestroy can detach exactly this listener.
     */
    private ValueEventListener notiListener;
    /**
     * Replaced as a whole on every data change; the adapter and the click listener both index it
     * by position.
     */
    private ArrayList<NotificationItem> notifications = new ArrayList<>();
    private NotiAdapter adapter;

    private void loadNotifications(){
        // addValueEventListener returns the listener it was given, and that listener is stored for
        // removal.
        notiListener = notiRef.child("notifications")
                .orderByChild("updated_time")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<NotificationItem> result = new ArrayList<NotificationItem>();
                        // Children arrive in ascending updated_time order.
                        for (DataSnapshot snapshot: dataSnapshot.getChildren()){
                            NotificationItem item = snapshot.getValue(NotificationItem.class);
                            // Read state lives only in local Prefs, keyed by item id, so it
                            // survives rebuilds and stays on this device.
                            item.read = Prefs.get(NotiListAct.this).getBoolean("noti_read_" + item.id, false);
                            result.add(item);
                        }

                        // Newest first
                        Collections.reverse(result);
                        // Swapping the field and then notifying works because the adapter reads
                        // the field on each call.
                        notifications = result;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {}
                });
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or it is not
        // delivered.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anotifications);
        ButterKnife.bind(this);
        // Created before loadNotifications so that the first onDataChange has an adapter to
        // notify.
        adapter = new NotiAdapter();
        listView.setAdapter(adapter);
        firebaseDb = FirebaseDatabase.getInstance();
        // Points at the database root; the "notifications" child is added where the query is
        // built.
        notiRef = firebaseDb.getReference();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NotificationItem item = notifications.get(i);
                Intent intent = new Intent(NotiListAct.this, NotiDetailAct.class);
                intent.putExtra("inAppNoti", item);
                startActivity(intent);

                // The in-memory flag updates the row when onResume redraws it, and the Prefs entry
                // keeps the flag after the next rebuild.
                item.read = true;
                Prefs.get(NotiListAct.this)
                        .put("noti_read_" + item.id, true);
            }
        });
        loadNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws after returning from NotiDetailAct so that the tapped item shows as read.
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the listener that loadNotifications added, so it no longer holds this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Builds the same path and ordering again and removes the stored listener from it.
        notiRef.child("notifications").orderByChild("updated_time").removeEventListener(notiListener);
    }

    /**
     * Reads the outer notifications field on every call, so it always shows the current list.
     */
    public class NotiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null){
                convertView = LayoutInflater.from(NotiListAct.this).inflate(R.layout._noti, null);
            }
            View notiDot = convertView.findViewById(R.id.notiDot);
            TextView notiTitle = (TextView) convertView.findViewById(R.id.notiTitle);
            NotificationItem item = notifications.get(i);
            notiTitle.setText(item.title);
            // Read rows get a dark gray title and a hidden dot that keeps its space; unread rows
            // get a black title and a visible dot. Both branches set both values because recycled
            // rows keep the previous item's state.
            if (item.read){
                notiTitle.setTextColor(Color.DKGRAY);
                notiDot.setVisibility(View.INVISIBLE);
            } else {
                notiTitle.setTextColor(Color.BLACK);
                notiDot.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }
}
