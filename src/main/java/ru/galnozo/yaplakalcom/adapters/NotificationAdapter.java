/*
 * Backs a paged list of Event notifications in a RecyclerView, using a null entry in the list as
 * the loading row at the bottom. The constructor attaches a scroll listener that calls needMore on
 * the PaginationListner once the last visible row comes within visibleThreshold rows of the end.
 * It then sets isLoading so the listener stays quiet until endLoading clears it. Callers are
 * expected to pair startLoading, addItems and endLoading around each page.
 */
package ru.galnozo.yaplakalcom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.viewHolders.LoadingViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.NotificationHolder;
import ru.galnozo.yaplakalcom.interfaces.base.PaginationListner;
import ru.galnozo.yaplakalcom.models.Event;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared between the scroll listener, startLoading and endLoading. While true, no further
     * needMore calls are made.
     */
    private boolean isLoading;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Number of rows from the end at which the next page is requested. For example, with 30 rows
     * and row 15 last visible, 30 <= 15 + 15 triggers a request.
     */
    private int visibleThreshold = 15;

    private int lastVisibleItem, totalItemCount;

    private List<Event> items;
    private PaginationListner paginationListner;
    private Listener listener;

    public NotificationAdapter(RecyclerView recyclerView, PaginationListner paginationListner, Listener listener) {
        this.paginationListner = paginationListner;
        this.listener = listener;
        items = new ArrayList<>();
        // The cast requires the RecyclerView to already have a LinearLayoutManager set before this
        // adapter is built. Otherwise it fails here or when the listener runs.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires on every scroll event that meets the threshold, so the isLoading check is
                // what keeps a single page request from repeating.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (paginationListner != null) {
                        paginationListner.needMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    public void addItems(List<Event> data) {
        items.addAll(data);
        // The range starts at the old size, so the new rows are announced after every row that was
        // already present, including a loading row if one is still there.
        notifyItemRangeInserted(items.size() - data.size(), data.size());
    }

    /**
     * Leaves isLoading unchanged and sends no refresh when the list is already empty.
     */
    public void clearList() {
        if (items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The null placeholder is added only once, so repeated calls do not stack loading rows.
     */
    public void startLoading() {
        if (!items.contains(null)) {
            items.add(null);
            isLoading = true;
            notifyItemInserted(items.size() - 1);
        }
    }

    public void delete(Event event){
        // indexOf matches with equals, and only the first equal Event is removed.
        int elem = items.indexOf(event);
        if(elem>=0){
            items.remove(elem);
            notifyItemRemoved(elem);
        }
    }

    /**
     * This removes the last row, which is where startLoading put the null. After removal, size()
     * equals the removed row's old index. Clearing isLoading lets the scroll listener request the
     * next page again.
     */
    public void endLoading() {
        if (items.contains(null)) {
            items.remove(items.size() - 1);
            isLoading = false;
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder, so it gets the loading view type.
        if (items == null) return VIEW_TYPE_LOADING;
        if (items.get(position) == null) {
            return VIEW_TYPE_LOADING;
        } else return VIEW_TYPE_ITEM;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind, so only real Event rows are passed to their holder
        // along with the shared Listener.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            ((NotificationHolder) holder).bind(items.get(position), listener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
            return new NotificationHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item_layout, parent, false);
            return new LoadingViewHolder(v);
        }
        return null;
    }

    /**
     * Callbacks handed to each NotificationHolder for the actions available on one Event row.
     */
    public interface Listener {
        void open(Event event);

        void delete(Event event);

        void hide(Event event);
    }

}
