/*
 * ButterKnife binding for MessageViewHolder. The constructor looks up each view by id in the item
 * layout and assigns it to the holder's matching field, failing if a required view is absent or of
 * another type. Note that yapLogo is taken from R.id.icon. unbind clears every field, drops the
 * holder reference and throws if called again, so it may run once per binding.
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

public class MessageViewHolder_ViewBinding implements Unbinder {
  private MessageViewHolder target;

  /**
   * The holder's constructor calls ButterKnife.bind, which runs this lookup before bind can touch
   * any field.
   */
  public MessageViewHolder_ViewBinding(MessageViewHolder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.yapVideoLink = Utils.findRequiredViewAsType(source, R.id.yapVideoLink, "field 'yapVideoLink'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", WebView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.videoContainer, "field 'videoContainer'", RelativeLayout.class);
    target.videoImg = Utils.findRequiredViewAsType(source, R.id.videoImg, "field 'videoImg'", ImageView.class);
    target.videoName = Utils.findRequiredViewAsType(source, R.id.videoName, "field 'videoName'", TextView.class);
    target.videoDuration = Utils.findRequiredViewAsType(source, R.id.videoDuration, "field 'videoDuration'", TextView.class);
    target.muteContainer = Utils.findRequiredViewAsType(source, R.id.muteContainer, "field 'muteContainer'", LinearLayout.class);
    target.yapLogo = Utils.findRequiredViewAsType(source, R.id.icon, "field 'yapLogo'", ImageView.class);
    target.mute = Utils.findRequiredViewAsType(source, R.id.mute, "field 'mute'", ImageButton.class);
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be cleared before the fields are reset, and a second call
    // throws instead of failing later on null.
    MessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.yapVideoLink = null;
    target.time = null;
    target.image = null;
    target.video = null;
    target.root = null;
    target.videoContainer = null;
    target.videoImg = null;
    target.videoName = null;
    target.videoDuration = null;
    target.muteContainer = null;
    target.yapLogo = null;
    target.mute = null;
  }
}
