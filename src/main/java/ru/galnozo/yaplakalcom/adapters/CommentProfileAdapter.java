/*
 * Pages a list of comments into a RecyclerView, where a null entry is the loading row and a
 * comment with a non-null advert is shown as an advert row. The constructor adds a scroll listener
 * to the given RecyclerView. When the last visible position comes within visibleThreshold rows of
 * the total, the listener calls needMore once and sets isLoading. startLoading and endLoading add
 * and remove the trailing null row and set and clear isLoading, so endLoading is what allows the
 * next needMore. addItems appends and notifies only the new range.
 */
package ru.galnozo.yaplakalcom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.viewHolders.AdvertViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.CommentProfileViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.LoadingViewHolder;
import ru.galnozo.yaplakalcom.interfaces.base.PaginationListner;
import ru.galnozo.yaplakalcom.models.Comment;

public class CommentProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Comment> items;
    private PaginationListner pagination;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_ADVERT = 2;

    /// Set the threshold
    private int visibleThreshold = 15;

    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;

    public CommentProfileAdapter(RecyclerView recyclerView, PaginationListner pagination) {
        items = new ArrayList<>();
        this.pagination = pagination;

        // The layout manager must already be set, and it must be a LinearLayoutManager, or this
        // cast throws ClassCastException.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (pagination != null) {
                        pagination.needMore();
                    }
                    // isLoading is set even when pagination is null, so with no listener the check
                    // stays off until endLoading runs.
                    isLoading = true;
                }
            }
        });
    }

    public void addItems(List<Comment> tempList) {
        int startIndex = items.size();
        items.addAll(tempList);
        // endLoading should run before this, because endLoading removes the last entry. A null row
        // left ahead of the new comments would stay, and the last real comment would be removed
        // instead.
        notifyItemRangeInserted(startIndex, tempList.size());

    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void startLoading() {
        if (!items.contains(null)) {
            items.add(null);
            isLoading = true;
            notifyItemInserted(items.size() - 1);
        }
    }

    public void endLoading() {
        if (items.contains(null)) {
            items.remove(items.size() - 1);
            isLoading = false;
            notifyItemRemoved(items.size());
        }
    }


    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items == null) {
            return VIEW_TYPE_LOADING;
        }
        if (items.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }else if (items.get(position).getAdvert() != null) {
            return VIEW_TYPE_ADVERT;
        }
        return VIEW_TYPE_ITEM;
    }

    public boolean isLoading(){
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            ((CommentProfileViewHolder) vh).bind(items.get(position));
        } else if(getItemViewType(position) == VIEW_TYPE_ADVERT){
            ((AdvertViewHolder) vh).bind(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comment_profile_item, parent, false);
            return new CommentProfileViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_item_layout, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == VIEW_TYPE_ADVERT){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.advert_view_item, parent, false);
            return new AdvertViewHolder(view);
        }
        return null;
    }

    public void updateAllField(){
        notifyDataSetChanged();
    }
}
