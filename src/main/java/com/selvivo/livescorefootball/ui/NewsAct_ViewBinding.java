/*
 * Attaches NewsAct's four view fields to views found under a root view, and clears them again. The
 * constructor fails if any of the four ids is missing or has the wrong type. unbind nulls the
 * activity's fields and its own target, and may run only once.
 */
package com.selvivo.livescorefootball.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.views.VideoWebView;

public class NewsAct_ViewBinding implements Unbinder {
  private NewsAct target;

  public NewsAct_ViewBinding(NewsAct target, View source) {
    this.target = target;

    // Each lookup throws when its id is absent or the view is of a different type; the string
    // names the field in that message.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tvActionBarTitle, "field 'titleView'", TextView.class);
    target.videoWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'videoWebView'", VideoWebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.layoutVideoFull = Utils.findRequiredViewAsType(source, R.id.layoutVideoFull, "field 'layoutVideoFull'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewsAct target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.videoWebView = null;
    target.progressBar = null;
    target.layoutVideoFull = null;
  }
}
