/*
 * Attaches NotiListAct's list field to the view found under a root view, and clears it again;
 * unbind may run only once.
 */
package com.selvivo.livescorefootball.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class NotiListAct_ViewBinding implements Unbinder {
  private NotiListAct target;

  public NotiListAct_ViewBinding(NotiListAct target, View source) {
    this.target = target;

    // Throws when the id is absent or is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    NotiListAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
