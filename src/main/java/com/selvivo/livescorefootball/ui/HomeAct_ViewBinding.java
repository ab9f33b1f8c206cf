/*
 * Connects HomeAct's annotated view fields and click handlers to the inflated layout, and undoes
 * this on unbind. The constructor looks up each required view by id, fills the fields and attaches
 * debounced listeners that call onClick and notiClick. unbind clears the fields and listeners, and
 * a second call throws.
 */
package com.selvivo.livescorefootball.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.views.DTabBar;

public class HomeAct_ViewBinding implements Unbinder {
  private HomeAct target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View btnMenuClickView;

  private View btnNotiClickView;

  public HomeAct_ViewBinding(HomeAct target, View source) {
    this.target = target;

    target.layoutActionBar = Utils.findRequiredViewAsType(source, R.id.layoutActionBar, "field 'layoutActionBar'", RelativeLayout.class);
    target.tabBar = Utils.findRequiredViewAsType(source, R.id.tabBar, "field 'tabBar'", DTabBar.class);
    target.tvActionBarTitle = Utils.findRequiredViewAsType(source, R.id.tvActionBarTitle, "field 'tvActionBarTitle'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    View view;
    // btnMenu is both a field and a click target, so it is looked up once, then cast and wired.
    view = Utils.findRequiredView(source, R.id.btnMenu, "field 'btnMenu' and method 'onClick'");
    target.btnMenu = Utils.castView(view, R.id.btnMenu, "field 'btnMenu'", ImageView.class);
    btnMenuClickView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive too close together.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvNotiNo = Utils.findRequiredViewAsType(source, R.id.tvNotificationNo, "field 'tvNotiNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnNoti, "method 'notiClick'");
    btnNotiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.notiClick(clicked);
      }
    });
  }

  @Override public void unbind() {
    HomeAct target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutActionBar = null;
    target.tabBar = null;
    target.tvActionBarTitle = null;
    target.progressBar = null;
    target.btnMenu = null;
    target.tvNotiNo = null;

    btnMenuClickView.setOnClickListener(null);
    btnMenuClickView = null;
    btnNotiClickView.setOnClickListener(null);
    btnNotiClickView = null;
  }
}
