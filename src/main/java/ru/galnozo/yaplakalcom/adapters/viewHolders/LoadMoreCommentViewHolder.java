package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.LoadMoreComment;

/**
 * The row after the loaded comments: one button loads the next page, the other all the rest.
 */
public class LoadMoreCommentViewHolder extends RecyclerView.ViewHolder {
    private final View loadMore;
    private final View loadAll;

    public LoadMoreCommentViewHolder(@NonNull View itemView) {
        super(itemView);
        loadMore = itemView.findViewById(R.id.loadMore);
        loadAll = itemView.findViewById(R.id.loadAll);
    }

    public void bind(LoadMoreComment loadMoreComment) {
        loadMore.setOnClickListener(v -> loadMoreComment.load());
        loadAll.setOnClickListener(v -> loadMoreComment.loadAll());
    }
}
