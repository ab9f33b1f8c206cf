/*
 * Assigns the grid and the empty-state label of the news layout to FragNews, throwing if either id
 * is missing or has another type. unbind nulls both fields, and a second unbind throws because the
 * first clears the target reference.
 */
package com.selvivo.livescorefootball.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class FragNews_ViewBinding implements Unbinder {
  private FragNews target;

  public FragNews_ViewBinding(FragNews target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.tvNoNewsFound = Utils.findRequiredViewAsType(source, R.id.tvNoNewsFound, "field 'tvNoNewsFound'", TextView.class);
  }

  @Override
  public void unbind() {
    FragNews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.tvNoNewsFound = null;
  }
}
