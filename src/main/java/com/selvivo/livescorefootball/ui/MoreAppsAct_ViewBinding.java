/*
 * Attaches MoreAppsAct's list and progress bar fields to views found under a root view, and clears
 * them again. unbind may run only once per instance.
 */
package com.selvivo.livescorefootball.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class MoreAppsAct_ViewBinding implements Unbinder {
  private MoreAppsAct target;

  public MoreAppsAct_ViewBinding(MoreAppsAct target, View source) {
    this.target = target;

    // The library call throws when the id is missing or the view has another type; the string
    // names the field in that error message.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MoreAppsAct target = this.target;
    // A second unbind fails loudly instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.progressBar = null;
  }
}
