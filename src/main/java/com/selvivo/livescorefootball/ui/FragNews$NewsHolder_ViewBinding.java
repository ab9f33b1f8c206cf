/*
 * Assigns the five views of one news row to a NewsHolder when the holder's constructor binds it,
 * and nulls them again on unbind. Each lookup is required, so the row layout must provide every id
 * with the given view type. The description field is read from the newsDescription id and the time
 * from the newsPostedTime id.
 */
package com.selvivo.livescorefootball.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class FragNews$NewsHolder_ViewBinding implements Unbinder {
  private FragNews.NewsHolder target;

  public FragNews$NewsHolder_ViewBinding(FragNews.NewsHolder target, View source) {
    this.target = target;

    target.newsTitle = Utils.findRequiredViewAsType(source, R.id.newsTitle, "field 'newsTitle'", TextView.class);
    target.newsDesc = Utils.findRequiredViewAsType(source, R.id.newsDescription, "field 'newsDesc'", TextView.class);
    target.newsThumbnail = Utils.findRequiredViewAsType(source, R.id.newsThumbnail, "field 'newsThumbnail'", ImageView.class);
    target.postedTime = Utils.findRequiredViewAsType(source, R.id.newsPostedTime, "field 'postedTime'", TextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageView.class);
  }

  @Override
  public void unbind() {
    FragNews.NewsHolder target = this.target;
    // A cleared target marks the binding as already released, so only the first unbind call
    // succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsTitle = null;
    target.newsDesc = null;
    target.newsThumbnail = null;
    target.postedTime = null;
    target.btnShare = null;
  }
}
