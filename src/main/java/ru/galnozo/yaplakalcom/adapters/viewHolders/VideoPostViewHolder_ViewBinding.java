/*
 * Connects the view fields of a VideoPostViewHolder to the views inside one inflated item layout,
 * and releases them again. The constructor looks up each id under the source view and assigns the
 * result to the matching holder field. unbind() later nulls those fields and this object's own
 * reference. The calls must come in that order: construct once, then unbind at most once, because
 * a second unbind throws.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class VideoPostViewHolder_ViewBinding implements Unbinder {
  private VideoPostViewHolder target;

  /**
   * Each lookup fails with an exception whose message carries the quoted field description if the
   * id is absent under source or has an unexpected view type, so a layout missing any of these ten
   * ids cannot be bound.
   */
  public VideoPostViewHolder_ViewBinding(VideoPostViewHolder target, View source) {
    this.target = target;

    target.postDesc = Utils.findRequiredViewAsType(source, R.id.postDescription, "field 'postDesc'", TextView.class);
    // The divider is looked up without a type, so the holder sees it only as a plain View.
    target.postDivider = Utils.findRequiredView(source, R.id.postImageDivider, "field 'postDivider'");
    target.postVideo = Utils.findRequiredViewAsType(source, R.id.postVideo, "field 'postVideo'", WebView.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.videoContainer, "field 'videoContainer'", RelativeLayout.class);
    target.videoImg = Utils.findRequiredViewAsType(source, R.id.videoImg, "field 'videoImg'", ImageView.class);
    target.videoName = Utils.findRequiredViewAsType(source, R.id.videoName, "field 'videoName'", TextView.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.videoDuration, "field 'videoDuration'", TextView.class);
    target.muteContainer = Utils.findRequiredViewAsType(source, R.id.muteContainer, "field 'muteContainer'", LinearLayout.class);
    // The field is named yapLogo but is filled from the view with id icon.
    target.yapLogo = Utils.findRequiredViewAsType(source, R.id.icon, "field 'yapLogo'", ImageView.class);
    target.mute = Utils.findRequiredViewAsType(source, R.id.mute, "field 'mute'", ImageButton.class);
  }

  @Override
  public void unbind() {
    VideoPostViewHolder target = this.target;
    // A null target marks a binding that was already released, so calling unbind twice throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postDesc = null;
    target.postDivider = null;
    target.postVideo = null;
    target.videoContainer = null;
    target.videoImg = null;
    target.videoName = null;
    target.videoDuration = null;
    target.muteContainer = null;
    target.yapLogo = null;
    target.mute = null;
  }
}
