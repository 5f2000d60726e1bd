/*
 * Runs a paged list of users that shows a loading row at the end while more users are fetched. A
 * null entry in the users list marks that loading row: getItemViewType maps null to the loading
 * layout and any other entry to a user row. A scroll listener added in the constructor calls the
 * PaginationListner's needMore when the user nears the end of the list. It then sets isLoading,
 * which stops further requests until endLoading clears it. Callers are expected to use
 * startLoading, addItems and endLoading to add the placeholder, append the fetched page and remove
 * the placeholder.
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
import ru.galnozo.yaplakalcom.adapters.viewHolders.UserViewHolder;
import ru.galnozo.yaplakalcom.interfaces.base.PaginationListner;
import ru.galnozo.yaplakalcom.models.AnotherUser;

public class UsersRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PaginationListner paginationListner;
    /**
     * Backing list shared with the scroll listener. It may hold one null entry at its end, which
     * is the loading placeholder.
     */
    private List<AnotherUser> users;

    private int lastVisibleItem;
    private int totalItemCount;
    private boolean isLoading;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 15;

    public UsersRecyclerAdapter(RecyclerView recyclerView, PaginationListner paginationListner) {
        this.paginationListner = paginationListner;
        this.users = new ArrayList<>();

        // Casts the RecyclerView's layout manager, so the RecyclerView must already have a
        // LinearLayoutManager set when this adapter is built.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Requests more once the last visible position is within the threshold of the end.
                // For example, with 40 items and the last visible position at 25, 40 <= 25 + 15,
                // so needMore fires. isLoading blocks repeat calls on later scroll events.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (UsersRecyclerAdapter.this.paginationListner != null)
                        UsersRecyclerAdapter.this.paginationListner.needMore();

                    isLoading = true;
                }


            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_item, viewGroup, false);
            return new UserViewHolder(itemView);
        }
        else if (viewType == VIEW_TYPE_LOADING) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.loading_item_layout, viewGroup, false);
            return new LoadingViewHolder(itemView);
        }


        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);

        // Loading rows need no binding, so only user rows get their model.
        if (viewType == VIEW_TYPE_ITEM)
            ((UserViewHolder) viewHolder).bind(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public int getItemViewType(int position) {
        return users.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }



    public boolean isLoading() {
        return isLoading;
    }

    public void updateAllField() {
        notifyDataSetChanged();
    }

    public void clearList() {
        if (users.size() > 0) {
            users.clear();
            notifyDataSetChanged();
        }
    }

    public void addItems(List<AnotherUser> usersList) {
        // The old size is the first new index. With 20 users and 10 added, positions 20 to 29 are
        // announced as inserted.
        int start = users.size();
        users.addAll(usersList);
        notifyItemRangeInserted(start, usersList.size());
    }

    public void startLoading() {
        // The contains check keeps at most one placeholder in the list.
        if (!users.contains(null)) {
            users.add(null);
            isLoading = true;
            notifyItemInserted(users.size() - 1);
        }
    }

    public void endLoading() {
        if (users.contains(null)) {
            // Removes the last entry, which is where startLoading put the placeholder. After the
            // removal, the size equals the removed index.
            users.remove(users.size() - 1);
            isLoading = false;
            notifyItemRemoved(users.size());
        }
    }


}
