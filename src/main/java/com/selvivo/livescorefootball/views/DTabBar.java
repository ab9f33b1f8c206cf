/*
 * A horizontal tab bar built from its inflated children. After inflation each child group becomes
 * a tab, and clicking a tab selects it. Selecting a tab clears the selected and activated states
 * of the old tab, sets them on the new one and reports the index to a listener. The chosen index
 * is stored and applied again when the view is attached, so a selection made before attachment
 * still takes effect.
 */
package com.selvivo.livescorefootball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DTabBar extends LinearLayout {

    /**
     * Starts at 0, so the first tab is selected on attach unless an index was set earlier.
     */
    private int selectedIndex = 0;
    private List<TabHolder> tabs;
    private OnTabSelectListener listener;
    /**
     * Stays null until the first selection, so the first call always goes through and has no tab
     * to deselect.
     */
    private TabHolder selectedTab;

    public DTabBar(Context context) {
        super(context);
        initTabs();
    }

    public DTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabs();
    }

    private void initTabs() {
        tabs = new ArrayList<>();
    }

    public int getTabsCount() {
        return tabs.size();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener, if set before attachment, is told of this selection on the first attach.
        // With no tabs, tabs.get throws IndexOutOfBoundsException.
        setSelectedTabIndex(selectedIndex);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child must be a ViewGroup holding views tagged "icon" and "title". Tabs follow
            // child order, so tab index equals child index.
            TabHolder holder = new TabHolder((ViewGroup) child);
            tabs.add(holder);
        }

        for (int i = 0; i < tabs.size(); i++) {
            // A final copy of the loop variable is needed to capture it in the anonymous listener.
            final int index = i;
            tabs.get(i).view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setSelectedTabIndex tells the listener when the selection changes; a tap on
                    // the current tab is told here.
                    if (listener != null && tabs.get(index) == selectedTab) {
                        listener.onTabSelected(index);
                    }
                    setSelectedTabIndex(index);
                }
            });
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The index is stored before the same-tab check, so the next attach applies the latest value.
     * The index must be in range for tabs.get.
     */
    public void setSelectedTabIndex(int index) {
        selectedIndex = index;

        TabHolder selected = tabs.get(index);
        // Reselecting the current tab returns here without calling the listener, which is why
        // onClick reports that case itself.
        if (selected == selectedTab) {
            return;
        }

        if (selectedTab != null) {
            selectedTab.deselect();
        }

        selected.select();
        selectedTab = selected;

        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    class TabHolder {
        public ViewGroup view;
        public ImageView icon;
        public TextView title;

        public TabHolder(ViewGroup view) {
            this.view = view;
            // findViewWithTag returns null when no descendant has the tag. In that case select and
            // deselect would throw NullPointerException.
            icon = (ImageView) view.findViewWithTag("icon");
            title = (TextView) view.findViewWithTag("title");
        }

        public void select() {
            // Both selected and activated are set on the tab and its icon and title, so drawable
            // or colour selectors keyed on either state update.
            view.setActivated(true);
            view.setSelected(true);
            icon.setSelected(true);
            icon.setActivated(true);
            title.setSelected(true);
            title.setActivated(true);
        }

        public void deselect() {
            view.setActivated(false);
            view.setSelected(false);
            icon.setSelected(false);
            icon.setActivated(false);
            title.setSelected(false);
            title.setActivated(false);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }
}
