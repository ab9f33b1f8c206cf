/*
 * Attaches the thumbnail, title and text views of one video tile to a VideoHolder's fields,
 * checking each view's type, and sets them back to null on unbind, which may run only once.
 */
package com.selvivo.livescorefootball.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvivo.livescorefootball.R;

public class FragVideoList$VideoAdapter$VideoHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and that null makes a second unbind throw.
   */
  private FragVideoList.VideoAdapter.VideoHolder target;

  public FragVideoList$VideoAdapter$VideoHolder_ViewBinding(FragVideoList.VideoAdapter.VideoHolder target,
      View source) {
    this.target = target;

    target.imgVideoThumbnail = Utils.findRequiredViewAsType(source, R.id.imgVideoThumbnail, "field 'imgVideoThumbnail'", ImageView.class);
    target.tvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tvVideoTitle, "field 'tvVideoTitle'", TextView.class);
    target.tvVideoContent = Utils.findRequiredViewAsType(source, R.id.tvVideoContent, "field 'tvVideoContent'", TextView.class);
  }

  @Override
  public void unbind() {
    FragVideoList.VideoAdapter.VideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the holder's references to the tile's views.
    target.imgVideoThumbnail = null;
    target.tvVideoTitle = null;
    target.tvVideoContent = null;
  }
}
