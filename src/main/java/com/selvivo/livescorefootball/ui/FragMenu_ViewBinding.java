/*
 * Connects FragMenu's annotated fields to the views of the inflated menu layout and wires the
 * login button to loginClick. unbind reverses every assignment. Utils.findRequiredView and
 * findRequiredViewAsType throw if an id is missing or has the wrong type, so the layout must
 * contain all five views.
 */
package com.selvivo.livescorefootball.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class FragMenu_ViewBinding implements Unbinder {
  private FragMenu target;

  /**
   * Kept so unbind can remove the click listener after the target's field has been cleared.
   */
  private View btnLoginView;

  public FragMenu_ViewBinding(final FragMenu target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'loginClick'");
    target.btnLogin = view;
    btnLoginView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens one login dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.loginClick(clickedView);
      }
    });
    target.listMenu = Utils.findRequiredViewAsType(source, R.id.list, "field 'listMenu'", ListView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btnLogout, "field 'btnLogout'", TextView.class);
    target.iconMemberType = Utils.findRequiredViewAsType(source, R.id.iconMemberType, "field 'iconMemberType'", TextView.class);
  }

  @Override
  public void unbind() {
    FragMenu target = this.target;
    // The target reference doubles as the bound flag; it is cleared first, so a second unbind
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLogin = null;
    target.listMenu = null;
    target.tvUserName = null;
    target.btnLogout = null;
    target.iconMemberType = null;

    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
