/*
 * Looks up nine views of one match row by id inside the given source view and stores each into the
 * matching field of the holder. The constructor must run first, and unbind later nulls the same
 * fields. unbind works only once, because it clears target on the first call.
 */
package com.selvivo.livescorefootball.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class FragLiveMatches$LiveAdapter$LiveHolder_ViewBinding implements Unbinder {
  private FragLiveMatches.LiveAdapter.LiveHolder target;

  public FragLiveMatches$LiveAdapter$LiveHolder_ViewBinding(FragLiveMatches.LiveAdapter.LiveHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class. The quoted field name is used only in that error message.
    target.imgLiveLogoA = Utils.findRequiredViewAsType(source, R.id.imgLiveLogoA, "field 'imgLiveLogoA'", ImageView.class);
    target.tvLiveNameA = Utils.findRequiredViewAsType(source, R.id.tvLiveNameA, "field 'tvLiveNameA'", TextView.class);
    target.imgLiveLogoB = Utils.findRequiredViewAsType(source, R.id.imgLiveLogoB, "field 'imgLiveLogoB'", ImageView.class);
    target.tvLiveNameB = Utils.findRequiredViewAsType(source, R.id.tvLiveNameB, "field 'tvLiveNameB'", TextView.class);
    target.tvLiveTime = Utils.findRequiredViewAsType(source, R.id.tvLiveTime, "field 'tvLiveTime'", TextView.class);
    target.tvLiveDate = Utils.findRequiredViewAsType(source, R.id.tvLiveDate, "field 'tvLiveDate'", TextView.class);
    target.tvLiveLeague = Utils.findRequiredViewAsType(source, R.id.tvLiveLeague, "field 'tvLiveLeague'", TextView.class);
    target.imgLiveTimer = Utils.findRequiredViewAsType(source, R.id.imgLiveTimer, "field 'imgLiveTimer'", ImageView.class);
    target.tvLiveOnGoing = Utils.findRequiredViewAsType(source, R.id.tvLiveOnGoing, "field 'tvLiveOnGoing'", TextView.class);
  }

  @Override
  public void unbind() {
    FragLiveMatches.LiveAdapter.LiveHolder target = this.target;
    // target serves as the bound flag: null means unbind has already run, so a second call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLiveLogoA = null;
    target.tvLiveNameA = null;
    target.imgLiveLogoB = null;
    target.tvLiveNameB = null;
    target.tvLiveTime = null;
    target.tvLiveDate = null;
    target.tvLiveLeague = null;
    target.imgLiveTimer = null;
    target.tvLiveOnGoing = null;
  }
}
