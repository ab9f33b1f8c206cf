/*
 * Builds the home screen's side menu and its signed-in user header. onActivityCreated fills a
 * MenuAdapter with fixed entries and attaches it to the list. It handles taps by comparing each
 * entry's title with the matching string resource, records the tapped index so MenuAdapter.getView
 * highlights that row, and then asks HomeAct to show its content. refreshUserInfo switches the
 * header between a login button and the user's name, logout button and VIP or FREE badge. The
 * login button reaches loginClick through the generated binding class.
 */
package com.selvivo.livescorefootball.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.AppUtils;
import com.selvivo.livescorefootball.model.MenuItem;
import com.selvivo.livescorefootball.model.User;

/**
 * The annotated views are filled by ButterKnife.bind in onCreateView, so they can be used from
 * onActivityCreated on.
 */
public class FragMenu extends Fragment {
    @BindView(R.id.list) ListView listMenu;
    @BindView(R.id.btnLogin) public View btnLogin;
    @BindView(R.id.tvUserName) TextView tvUserName;
    @BindView(R.id.btnLogout) TextView btnLogout;
    @BindView(R.id.iconMemberType) public TextView iconMemberType;
    public MenuAdapter menuAdapter;
    /**
     * Set in onActivityCreated by casting the host activity, so the fragment must be hosted by
     * HomeAct or the cast throws ClassCastException; every click handler here calls through it.
     */
    private HomeAct activity;

    /**
     * Appends nine entries in display order: 0 schedules, 1 standings, 2 separator, 3 rate, 4
     * share, 5 feedback, 6 group, 7 separator, 8 more apps. Separators carry the title "separator"
     * and zero icon ids. Nothing is cleared first, so calling this twice on one adapter lists
     * every entry twice.
     */
    private void addMenuItems() {
        // Creates the adapter only if none exists; onActivityCreated already makes a fresh one
        // before calling.
        if (menuAdapter == null) menuAdapter = new MenuAdapter(getActivity());

        menuAdapter.add(new MenuItem(getString(R.string.schedules), R.drawable.ico_m_schedule, R.drawable.ico_m_schedule));
        menuAdapter.add(new MenuItem(getString(R.string.standings), R.drawable.icon_standings, R.drawable.icon_standings));

        menuAdapter.add(new MenuItem("separator",0, 0));
        menuAdapter.add(new MenuItem(getString(R.string.rate_us), R.drawable.ico_m_rate, R.drawable.ico_m_rate));
        menuAdapter.add(new MenuItem(getString(R.string.share_app), R.drawable.ico_share, R.drawable.ico_share));
        menuAdapter.add(new MenuItem(getString(R.string.send_feedback), R.drawable.ico_feedback, R.drawable.ico_feedback));
        menuAdapter.add(new MenuItem(getString(R.string.join_facebook_group_menu), R.drawable.ico_m_facebook, R.drawable.ico_m_facebook));

        menuAdapter.add(new MenuItem("separator",0, 0));
        menuAdapter.add(new MenuItem(getString(R.string.more_apps), R.drawable.ico_more_apps, R.drawable.ico_more_apps));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fr_menu, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new adapter on each call means the menu is rebuilt, not appended to, when the activity
        // is created again.
        menuAdapter = new MenuAdapter(getActivity());
        addMenuItems();
        listMenu.setAdapter(menuAdapter);
        // A tap is matched by string equality against the localized title resources, so renaming a
        // title or adding an entry needs a matching branch here. Separators match no branch and
        // only go through the selection and showContent steps below.
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem currentItem = menuAdapter.getItem(position);
                if (currentItem.title.equals(getString(R.string.schedules))) {
                    activity.showFragment(new FragScheduledMatches());
                } else if (currentItem.title.equals(getString(R.string.rate_us))) {
                    AppUtils.rateApp(getActivity());
                } else if (currentItem.title.equals(getString(R.string.share_app))) {
                    AppUtils.shareApp(getActivity());
                } else if (currentItem.title.equals(getString(R.string.send_feedback))) {
                    AppUtils.sendFeedbackEmail(getActivity(), "feedback@mail.example", "UserFeedback", null);
                } else if (currentItem.title.equals(getString(R.string.join_facebook_group_menu))) {
                    // The fan page address is read from the Firebase Remote Config key "fanpage"
                    // at tap time, so the latest fetched value is used.
                    String url = FirebaseRemoteConfig.getInstance().getString("fanpage");
                    AppUtils.openUrl(getActivity(), url);
                } else if (currentItem.title.equals(getString(R.string.more_apps))) {
                    Intent intent = new Intent(getActivity(), MoreAppsAct.class);
                    startActivity(intent);
                } else if (currentItem.title.equals(getString(R.string.standings))) {
                    Intent intent = new Intent(getActivity(), StandingsActivity.class);
                    startActivity(intent);
                }
                // Stores the tapped index and redraws the list so getView paints that row with
                // pressed_color; for example, tapping Standings sets selectedPosition to 1.
                // showContent then runs for every tap, including taps that start another activity.
                menuAdapter.setSelectedPosition(position);
                menuAdapter.notifyDataSetChanged();
                activity.showContent();
            }
        });
        activity = (HomeAct) getActivity();

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.logout();
            }
        });

        // Brings the header in line with the stored user once the views are bound.
        refreshUserInfo();
    }

    /**
     * Reads User.getCurrentUser on each call, and both branches set the visibility of every header
     * widget, so repeated calls leave the header matching the current sign-in state. A VIP user
     * gets the "VIP" badge with selected state true, and any other user gets "FREE" with false.
     */
    public void refreshUserInfo() {
        User currentUser = User.getCurrentUser(getActivity());
        if (currentUser != null) {
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText(currentUser.getDisplayName());
            btnLogout.setVisibility(View.VISIBLE);
            iconMemberType.setVisibility(View.VISIBLE);
            if (currentUser.isVip()) {
                iconMemberType.setText("VIP");
                iconMemberType.setSelected(true);
            } else {
                iconMemberType.setVisibility(View.VISIBLE);
                iconMemberType.setText("FREE");
                iconMemberType.setSelected(false);
            }
            btnLogin.setVisibility(View.GONE);
        } else {
            iconMemberType.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
            btnLogout.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wired by FragMenu_ViewBinding through a debounced click listener, not by a listener set in
     * this class.
     */
    @OnClick(R.id.btnLogin)
    void loginClick(View view) {
        activity.showLoginDialog(getString(R.string.login_to_become_vip_user));
    }

    /**
     * Inner class, so getView can use the fragment's getActivity to look up colors. Each getView
     * inflates a new row and does not reuse convertView.
     */
    public class MenuAdapter extends ArrayAdapter<MenuItem> {
        /**
         * Starts at -1, so no row is highlighted until the first tap.
         */
        private int selectedPosition = -1;

        public MenuAdapter(Context context) {
            super(context, 0);
        }

        public void setSelectedPosition(int pos) {
            selectedPosition = pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem menuItem = getItem(position);
            View itemView = null;
            // Entries titled "separator" are drawn as divider rows
            if (menuItem.title.equals("separator")) {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout._menu_separator, null);
            } else {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout._menu, null);
                ImageView rowIcon = (ImageView) itemView.findViewById(R.id.row_icon);
                TextView rowTitle = (TextView) itemView.findViewById(R.id.row_title);
                rowTitle.setText(menuItem.title);
                rowIcon.setImageResource(menuItem.iconResId);
                // Only regular rows show selection; a separator at the selected index is drawn
                // without a highlight.
                if (position == selectedPosition) {
                    itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.pressed_color));
                } else {
                    itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.default_color));
                }
            }
            return itemView;
        }
    }
}
