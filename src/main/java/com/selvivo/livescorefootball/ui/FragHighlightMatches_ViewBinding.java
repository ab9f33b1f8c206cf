/*
 * Binds the fragment's lvHighlight field to the RecyclerView with that id in the inflated root,
 * and unbind clears it. A second unbind throws because the stored target is already null.
 */
package com.selvivo.livescorefootball.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class FragHighlightMatches_ViewBinding implements Unbinder {
  private FragHighlightMatches target;

  public FragHighlightMatches_ViewBinding(FragHighlightMatches target, View source) {
    this.target = target;

    target.lvHighlight = Utils.findRequiredViewAsType(source, R.id.lvHighlight, "field 'lvHighlight'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragHighlightMatches target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvHighlight = null;
  }
}
