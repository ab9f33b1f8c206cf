/*
 * Binds PlayHighlightAct's views from its layout in the constructor and undoes it in unbind. The
 * four link buttons are found once, each gets a debounced listener that calls clickAlternativeLink
 * with the clicked view, and the views are kept here so unbind can detach those listeners. The
 * target's fields are usable only between the constructor and unbind.
 */
package com.selvivo.livescorefootball.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.views.VideoWebView;

/**
 * Binds PlayHighlightAct's views and routes the four link buttons to clickAlternativeLink.
 */
public class PlayHighlightAct_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private PlayHighlightAct target;

  /**
   * The four button views are kept apart from the target's fields so their listeners can still be
   * cleared after those fields are nulled.
   */
  private View btnHighlightView;

  private View btnHalfFirstView;

  private View btnHalfSecondView;

  private View btnFullMatchView;

  public PlayHighlightAct_ViewBinding(PlayHighlightAct target, View source) {
    this.target = target;

    // findRequiredView fails at once when the layout lacks the id, naming the field in the
    // message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.videoWebView = Utils.findRequiredViewAsType(source, R.id.videoWebView, "field 'videoWebView'", VideoWebView.class);
    // bindLink both finds the view and attaches the listener, and castView then checks that it is
    // a Button before storing it on the target.
    btnFullMatchView = bindLink(target, source, R.id.btnFullMatch, "btnFullMatch");
    target.btnFullMatch = Utils.castView(btnFullMatchView, R.id.btnFullMatch, "field 'btnFullMatch'", Button.class);
    btnHalfFirstView = bindLink(target, source, R.id.btnHalfFirst, "btnHalfFirst");
    target.btnHalfFirst = Utils.castView(btnHalfFirstView, R.id.btnHalfFirst, "field 'btnHalfFirst'", Button.class);
    btnHalfSecondView = bindLink(target, source, R.id.btnHalfSecond, "btnHalfSecond");
    target.btnHalfSecond = Utils.castView(btnHalfSecondView, R.id.btnHalfSecond, "field 'btnHalfSecond'", Button.class);
    btnHighlightView = bindLink(target, source, R.id.btnHighlight, "btnHighLight");
    target.btnHighLight = Utils.castView(btnHighlightView, R.id.btnHighlight, "field 'btnHighLight'", Button.class);
    target.layoutAlternativeLinks = Utils.findRequiredView(source, R.id.layoutAlternativeLinks, "field 'layoutAlternativeLinks'");
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    target.adViewContainer = Utils.findRequiredViewAsType(source, R.id.adViewContainer, "field 'adViewContainer'", RelativeLayout.class);
    target.nonVideoLayout = Utils.findRequiredView(source, R.id.nonVideoLayout, "field 'nonVideoLayout'");
    target.webViewContent = Utils.findRequiredViewAsType(source, R.id.webViewContent, "field 'webViewContent'", WebView.class);
  }

  /**
   * One listener per button; all four send the view itself, so clickAlternativeLink must tell them
   * apart by the view or its id.
   */
  private static View bindLink(final PlayHighlightAct target, View source, int id, String field) {
    View view = Utils.findRequiredView(source, id, "field '" + field + "' and method 'clickAlternativeLink'");
    // The debouncing listener drops a click arriving before the previous one has been handled, so
    // a double tap gives one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickAlternativeLink(clicked);
      }
    });
    return view;
  }

  @Override
  public void unbind() {
    PlayHighlightAct target = this.target;
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.videoWebView = null;
    target.btnFullMatch = null;
    target.btnHalfFirst = null;
    target.btnHalfSecond = null;
    target.btnHighLight = null;
    target.layoutAlternativeLinks = null;
    target.header = null;
    target.adViewContainer = null;
    target.nonVideoLayout = null;
    target.webViewContent = null;

    // Detaching the listeners stops the buttons from reaching the old activity after the bindings
    // are gone.
    btnHighlightView.setOnClickListener(null);
    btnHighlightView = null;
    btnHalfFirstView.setOnClickListener(null);
    btnHalfFirstView = null;
    btnHalfSecondView.setOnClickListener(null);
    btnHalfSecondView = null;
    btnFullMatchView.setOnClickListener(null);
    btnFullMatchView = null;
  }
}
