package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.galnozo.yaplakalcom.interfaces.base.MessageActionListener;

/**
 * The row above the comments of a topic opened in the middle: a tap loads the first comments.
 */
public class LoadStartCommentViewHolder extends RecyclerView.ViewHolder {

    public LoadStartCommentViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(MessageActionListener listener) {
        itemView.setOnClickListener(v -> listener.loadFirstComments());
    }
}
