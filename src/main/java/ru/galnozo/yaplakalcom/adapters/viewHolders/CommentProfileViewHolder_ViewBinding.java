/*
 * Injects the seven views of a CommentProfileViewHolder from its item view and nulls them all on
 * unbind. It follows ButterKnife's Unbinder contract, where one construction is matched by exactly
 * one unbind.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class CommentProfileViewHolder_ViewBinding implements Unbinder {
    private CommentProfileViewHolder target;

    @UiThread
    public CommentProfileViewHolder_ViewBinding(CommentProfileViewHolder target, View source) {
        this.target = target;

        // Every lookup is required and cast to the declared class, so a missing id or a mismatched
        // view type in the item layout throws during construction.
        target.title = Utils.findRequiredViewAsType(source, R.id.postTitle, "field 'title'", TextView.class);
        target.body = Utils.findRequiredViewAsType(source, R.id.postBody, "field 'body'", TextView.class);
        target.auchorImg = Utils.findRequiredViewAsType(source, R.id.auchorImg, "field 'auchorImg'", ImageView.class);
        target.auchorName = Utils.findRequiredViewAsType(source, R.id.auchorName, "field 'auchorName'", TextView.class);
        target.postTime = Utils.findRequiredViewAsType(source, R.id.postTimeTxt, "field 'postTime'", TextView.class);
        target.postRank = Utils.findRequiredViewAsType(source, R.id.postRank, "field 'postRank'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.item, "field 'root'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentProfileViewHolder target = this.target;
        // After the first unbind, target is null, so any repeat call fails here instead of nulling
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.body = null;
        target.auchorImg = null;
        target.auchorName = null;
        target.postTime = null;
        target.postRank = null;
        target.root = null;
    }
}
