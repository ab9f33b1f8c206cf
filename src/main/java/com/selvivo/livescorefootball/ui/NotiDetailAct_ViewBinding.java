/*
 * Attaches NotiDetailAct's title, web view and progress bar fields to views found under a root
 * view, and clears them again. The constructor fails on a missing or mistyped id, and unbind may
 * run only once.
 */
package com.selvivo.livescorefootball.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class NotiDetailAct_ViewBinding implements Unbinder {
  private NotiDetailAct target;

  public NotiDetailAct_ViewBinding(NotiDetailAct target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.tvActionBarTitle, "field 'titleView'", TextView.class);
    // The web view is looked up as the platform WebView type, so the layout must use that class or
    // a subclass of it.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    NotiDetailAct target = this.target;
    // A repeated unbind throws instead of clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.webView = null;
    target.progressBar = null;
  }
}
