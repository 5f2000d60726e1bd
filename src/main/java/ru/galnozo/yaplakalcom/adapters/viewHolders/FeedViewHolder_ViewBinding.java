/*
 * Fills each of FeedViewHolder's annotated view fields from the item view and clears them again on
 * unbind. The constructor looks every field up by its resource id, typed lookups casting to the
 * field's class, and passes a description naming the field for use when a lookup fails. unbind
 * nulls the same fields and drops the holder reference. The WebView field is not handled here,
 * since FeedViewHolder looks it up itself.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class FeedViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it becomes null after unbind, which is how a second unbind is detected.
   */
  private FeedViewHolder target;

  public FeedViewHolder_ViewBinding(FeedViewHolder target, View source) {
    this.target = target;

    target.auchorImg = Utils.findRequiredViewAsType(source, R.id.auchorImg, "field 'auchorImg'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", CardView.class);
    target.auchorName = Utils.findRequiredViewAsType(source, R.id.auchorName, "field 'auchorName'", TextView.class);
    target.postDay = Utils.findRequiredViewAsType(source, R.id.postDayTxt, "field 'postDay'", TextView.class);
    target.postTime = Utils.findRequiredViewAsType(source, R.id.postTimeTxt, "field 'postTime'", TextView.class);
    target.postCategory = Utils.findRequiredViewAsType(source, R.id.postCategoryTxt, "field 'postCategory'", TextView.class);
    target.postRank = Utils.findRequiredViewAsType(source, R.id.postRank, "field 'postRank'", TextView.class);
    target.postTitle = Utils.findRequiredViewAsType(source, R.id.postTitle, "field 'postTitle'", TextView.class);
    target.postBody = Utils.findRequiredViewAsType(source, R.id.postBody, "field 'postBody'", TextView.class);
    target.postViewed = Utils.findRequiredViewAsType(source, R.id.viewCounter, "field 'postViewed'", TextView.class);
    target.postComment = Utils.findRequiredViewAsType(source, R.id.commentCounter, "field 'postComment'", TextView.class);
    target.postOpen = Utils.findRequiredViewAsType(source, R.id.openPostBtn, "field 'postOpen'", TextView.class);
    // The open field is declared as a plain View, so the untyped lookup is enough.
    target.open = Utils.findRequiredView(source, R.id.open, "field 'open'");
    target.postImg = Utils.findRequiredViewAsType(source, R.id.postImage, "field 'postImg'", ImageView.class);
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
    FeedViewHolder target = this.target;
    // A second unbind on the same binding throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer references the holder afterwards.
    this.target = null;

    target.auchorImg = null;
    target.rootView = null;
    target.auchorName = null;
    target.postDay = null;
    target.postTime = null;
    target.postCategory = null;
    target.postRank = null;
    target.postTitle = null;
    target.postBody = null;
    target.postViewed = null;
    target.postComment = null;
    target.postOpen = null;
    target.open = null;
    target.postImg = null;
    target.videoContainer = null;
    target.videoImg = null;
    target.videoName = null;
    target.videoDuration = null;
    target.muteContainer = null;
    target.yapLogo = null;
    target.mute = null;
  }
}
