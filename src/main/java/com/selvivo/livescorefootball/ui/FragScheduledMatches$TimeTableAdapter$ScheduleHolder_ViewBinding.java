/*
 * Attaches the eight views of one schedule row to the matching fields of a ScheduleHolder, and
 * detaches them again. The constructor looks up each view by id under source and checks its type,
 * so a row layout that lacks a view or has the wrong kind stops binding with an error. The holder
 * is kept until unbind, which may run only once.
 */
package com.selvivo.livescorefootball.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class FragScheduledMatches$TimeTableAdapter$ScheduleHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; becomes null on unbind, and that null is how a second unbind is detected.
   */
  private FragScheduledMatches.TimeTableAdapter.ScheduleHolder target;

  public FragScheduledMatches$TimeTableAdapter$ScheduleHolder_ViewBinding(FragScheduledMatches.TimeTableAdapter.ScheduleHolder target,
      View source) {
    this.target = target;

    target.cardviewTimeTable = Utils.findRequiredViewAsType(source, R.id.cardviewTimeTable, "field 'cardviewTimeTable'", CardView.class);
    target.imgTimeTableLogoA = Utils.findRequiredViewAsType(source, R.id.imgTimeTableLogoA, "field 'imgTimeTableLogoA'", ImageView.class);
    target.tvTimeTableNameA = Utils.findRequiredViewAsType(source, R.id.tvTimeTableNameA, "field 'tvTimeTableNameA'", TextView.class);
    target.imgTimeTableLogoB = Utils.findRequiredViewAsType(source, R.id.imgTimeTableLogoB, "field 'imgTimeTableLogoB'", ImageView.class);
    target.tvTimeTableNameB = Utils.findRequiredViewAsType(source, R.id.tvTimeTableNameB, "field 'tvTimeTableNameB'", TextView.class);
    target.tvTimeTableTime = Utils.findRequiredViewAsType(source, R.id.tvTimeTableTime, "field 'tvTimeTableTime'", TextView.class);
    target.tvTimeTableContent = Utils.findRequiredViewAsType(source, R.id.tvTimeTableContent, "field 'tvTimeTableContent'", TextView.class);
    target.tvTimeTableTitle = Utils.findRequiredViewAsType(source, R.id.tvTimeTableTitle, "field 'tvTimeTableTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FragScheduledMatches.TimeTableAdapter.ScheduleHolder target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer points at the holder whatever happens
    // next.
    this.target = null;

    // Nulling every view field drops the holder's references to the row's views after unbinding.
    target.cardviewTimeTable = null;
    target.imgTimeTableLogoA = null;
    target.tvTimeTableNameA = null;
    target.imgTimeTableLogoB = null;
    target.tvTimeTableNameB = null;
    target.tvTimeTableTime = null;
    target.tvTimeTableContent = null;
    target.tvTimeTableTitle = null;
  }
}
