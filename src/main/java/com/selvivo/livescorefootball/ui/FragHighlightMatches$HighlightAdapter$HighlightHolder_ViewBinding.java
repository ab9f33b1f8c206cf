/*
 * Connects each view field of a highlight row holder to its view in the row and later clears those
 * references. The constructor looks up every id in the source view, checks its type, and stores it
 * on the target holder. unbind clears the stored target before the fields, so it works at most
 * once per binding object.
 */
package com.selvivo.livescorefootball.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class FragHighlightMatches$HighlightAdapter$HighlightHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private FragHighlightMatches.HighlightAdapter.HighlightHolder target;

  public FragHighlightMatches$HighlightAdapter$HighlightHolder_ViewBinding(FragHighlightMatches.HighlightAdapter.HighlightHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing from the
    // row or the found view has another type. So a layout change that drops or retypes any of
    // these ten ids breaks holder creation.
    target.tvHighlightTitle = Utils.findRequiredViewAsType(source, R.id.tvHighlightTitle, "field 'tvHighlightTitle'", TextView.class);
    target.cvHighlightContent = Utils.findRequiredViewAsType(source, R.id.cvHighlightContent, "field 'cvHighlightContent'", CardView.class);
    target.imgHighlightThumbnail = Utils.findRequiredViewAsType(source, R.id.imgHighlightThumbnail, "field 'imgHighlightThumbnail'", ImageView.class);
    target.imgHighlightLogoA = Utils.findRequiredViewAsType(source, R.id.imgHighlightLogoA, "field 'imgHighlightLogoA'", ImageView.class);
    target.tvHighlightNameA = Utils.findRequiredViewAsType(source, R.id.tvHighlightNameA, "field 'tvHighlightNameA'", TextView.class);
    target.tvHighlightHomeScore = Utils.findRequiredViewAsType(source, R.id.tvHighlightHomeScore, "field 'tvHighlightHomeScore'", TextView.class);
    target.tvHighlightAwayScore = Utils.findRequiredViewAsType(source, R.id.tvHighlightAwayScore, "field 'tvHighlightAwayScore'", TextView.class);
    target.tvHighlightLeague = Utils.findRequiredViewAsType(source, R.id.tvHighlightLeague, "field 'tvHighlightLeague'", TextView.class);
    target.imgHighlightLogoB = Utils.findRequiredViewAsType(source, R.id.imgHighlightLogoB, "field 'imgHighlightLogoB'", ImageView.class);
    target.tvHighlightNameB = Utils.findRequiredViewAsType(source, R.id.tvHighlightNameB, "field 'tvHighlightNameB'", TextView.class);
  }

  @Override
  public void unbind() {
    FragHighlightMatches.HighlightAdapter.HighlightHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later call to unbind reaches the
    // check above and throws instead of clearing twice.
    this.target = null;

    target.tvHighlightTitle = null;
    target.cvHighlightContent = null;
    target.imgHighlightThumbnail = null;
    target.imgHighlightLogoA = null;
    target.tvHighlightNameA = null;
    target.tvHighlightHomeScore = null;
    target.tvHighlightAwayScore = null;
    target.tvHighlightLeague = null;
    target.imgHighlightLogoB = null;
    target.tvHighlightNameB = null;
  }
}
