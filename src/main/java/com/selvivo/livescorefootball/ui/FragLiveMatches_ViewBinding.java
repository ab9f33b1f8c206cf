/*
 * Finds the RecyclerView with id lvLive in the fragment's view and stores it in the lvLive field,
 * throwing if it is absent or of another type. unbind clears that field and throws on a second
 * call.
 */
package com.selvivo.livescorefootball.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class FragLiveMatches_ViewBinding implements Unbinder {
  private FragLiveMatches target;

  public FragLiveMatches_ViewBinding(FragLiveMatches target, View source) {
    this.target = target;

    target.lvLive = Utils.findRequiredViewAsType(source, R.id.lvLive, "field 'lvLive'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragLiveMatches target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvLive = null;
  }
}
