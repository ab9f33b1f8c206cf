/*
 * Binds the schedule fragment's fields to its layout's views and sends taps on the league and day
 * labels to the fragment's onClick. Both label views are kept so unbind can remove their
 * listeners. Each lookup checks the view's type, so a layout that lacks a view or has the wrong
 * kind fails when binding. A click listener of the debouncing kind ignores a tap that comes right
 * after another.
 */
package com.selvivo.livescorefootball.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class FragScheduledMatches_ViewBinding implements Unbinder {
  private FragScheduledMatches target;

  /**
   * Kept only so unbind can remove the click listener from the league label.
   */
  private View leagueView;

  private View dayView;

  public FragScheduledMatches_ViewBinding(FragScheduledMatches target, View source) {
    this.target = target;

    View view;
    // The same lookup supplies both the field and the click target for this label.
    view = Utils.findRequiredView(source, R.id.tvTimeTableLeague, "field 'tvTimeTableLeague' and method 'onClick'");
    target.tvTimeTableLeague = Utils.castView(view, R.id.tvTimeTableLeague, "field 'tvTimeTableLeague'", TextView.class);
    leagueView = view;
    // Sends the clicked view on, and onClick tells the two labels apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTimeTableDay, "field 'tvTimeTableDay' and method 'onClick'");
    target.tvTimeTableDay = Utils.castView(view, R.id.tvTimeTableDay, "field 'tvTimeTableDay'", TextView.class);
    dayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.lvTimeTable = Utils.findRequiredViewAsType(source, R.id.lvTimeTable, "field 'lvTimeTable'", RecyclerView.class);
    target.llTimeTableProgress = Utils.findRequiredViewAsType(source, R.id.llTimeTableProgress, "field 'llTimeTableProgress'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragScheduledMatches target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTimeTableLeague = null;
    target.tvTimeTableDay = null;
    target.lvTimeTable = null;
    target.llTimeTableProgress = null;

    // Removing the listeners stops later taps from reaching a fragment whose fields are now null.
    leagueView.setOnClickListener(null);
    leagueView = null;
    dayView.setOnClickListener(null);
    dayView = null;
  }
}
