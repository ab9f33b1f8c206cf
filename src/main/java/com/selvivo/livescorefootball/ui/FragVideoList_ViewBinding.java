/*
 * Attaches the video fragment's list and no-video label to their fields, checking each view's
 * type, and sets them back to null on unbind, which throws if called a second time.
 */
package com.selvivo.livescorefootball.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class FragVideoList_ViewBinding implements Unbinder {
  private FragVideoList target;

  public FragVideoList_ViewBinding(FragVideoList target, View source) {
    this.target = target;

    target.lvVideo = Utils.findRequiredViewAsType(source, R.id.lvVideo, "field 'lvVideo'", RecyclerView.class);
    target.tvNoVideoFound = Utils.findRequiredViewAsType(source, R.id.tvNoVideoFound, "field 'tvNoVideoFound'", TextView.class);
  }

  @Override
  public void unbind() {
    FragVideoList target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvVideo = null;
    target.tvNoVideoFound = null;
  }
}
