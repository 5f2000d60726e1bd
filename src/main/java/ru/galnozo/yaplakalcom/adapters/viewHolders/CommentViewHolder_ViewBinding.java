/*
 * Connects a CommentViewHolder to its row layout: the constructor finds each view by id in source,
 * checks its type and writes it into the matching holder field, and unbind clears those fields
 * again. The holder's fields have no access modifier, so they are reachable here only because this
 * class sits in the same package.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class CommentViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder currently bound; unbind sets this to null so that a second unbind can be detected.
     */
    private CommentViewHolder target;

    public CommentViewHolder_ViewBinding(CommentViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an error that names the quoted field when the id is missing from
        // source or the view has another type, so a layout mismatch shows up at construction
        // rather than on first use.
        target.auchorImg = Utils.findRequiredViewAsType(source, R.id.auchorImg, "field 'auchorImg'", ImageView.class);
        target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", ImageView.class);
        target.dislike = Utils.findRequiredViewAsType(source, R.id.dislike, "field 'dislike'", ImageView.class);
        target.respond = Utils.findRequiredViewAsType(source, R.id.respond, "field 'respond'", ImageView.class);
        target.actionComment = Utils.findRequiredViewAsType(source, R.id.actionComment, "field 'actionComment'", ImageView.class);
        target.auchorName = Utils.findRequiredViewAsType(source, R.id.auchorName, "field 'auchorName'", TextView.class);
        target.postTime = Utils.findRequiredViewAsType(source, R.id.postTimeTxt, "field 'postTime'", TextView.class);
        target.postRank = Utils.findRequiredViewAsType(source, R.id.postRank, "field 'postRank'", TextView.class);
        target.commentPost = Utils.findRequiredViewAsType(source, R.id.commentPost, "field 'commentPost'", TextView.class);
        target.commentAttach = Utils.findRequiredViewAsType(source, R.id.commentAttach, "field 'commentAttach'", RecyclerView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'root'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CommentViewHolder target = this.target;
        // Unbind may run only once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.auchorImg = null;
        target.like = null;
        target.dislike = null;
        target.respond = null;
        target.actionComment = null;
        target.auchorName = null;
        target.postTime = null;
        target.postRank = null;
        target.commentPost = null;
        target.commentAttach = null;
        target.root = null;
    }
}
