/*
 * Binds and unbinds the views of PostViewHolder through ButterKnife's Unbinder. The constructor
 * looks up each view by id in source and writes it into the holder's field. unbind nulls the same
 * fields so the holder stops holding references to views.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class PostViewHolder_ViewBinding implements Unbinder {
    private PostViewHolder target;

    public PostViewHolder_ViewBinding(PostViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or its view is not of the
        // given class. The quoted field name is used in that error.
        target.auchorImg = Utils.findRequiredViewAsType(source, R.id.auchorImg, "field 'auchorImg'", ImageView.class);
        target.auchorName = Utils.findRequiredViewAsType(source, R.id.auchorName, "field 'auchorName'", TextView.class);
        target.postDay = Utils.findRequiredViewAsType(source, R.id.postDayTxt, "field 'postDay'", TextView.class);
        target.postTime = Utils.findRequiredViewAsType(source, R.id.postTimeTxt, "field 'postTime'", TextView.class);
        target.postCategory = Utils.findRequiredViewAsType(source, R.id.postCategoryTxt, "field 'postCategory'", TextView.class);
        target.postRank = Utils.findRequiredViewAsType(source, R.id.postRank, "field 'postRank'", TextView.class);
        target.postTitle = Utils.findRequiredViewAsType(source, R.id.postTitle, "field 'postTitle'", TextView.class);
        target.postBody = Utils.findRequiredViewAsType(source, R.id.postBody, "field 'postBody'", TextView.class);
        target.dislikePost = Utils.findRequiredViewAsType(source, R.id.dislikePost, "field 'dislikePost'", ImageView.class);
        target.likePost = Utils.findRequiredViewAsType(source, R.id.likePost, "field 'likePost'", ImageView.class);
        // The auchor field is bound to the rootView id.
        target.auchor = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'auchor'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PostViewHolder target = this.target;
        // A second unbind throws. The target is cleared before the fields, so no call after the
        // first can reach the holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.auchorImg = null;
        target.auchorName = null;
        target.postDay = null;
        target.postTime = null;
        target.postCategory = null;
        target.postRank = null;
        target.postTitle = null;
        target.postBody = null;
        target.dislikePost = null;
        target.likePost = null;
        target.auchor = null;
    }
}
