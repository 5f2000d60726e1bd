/*
 * Pages dialogs into a RecyclerView with scroll-triggered loading. A scroll listener calls
 * needMore once the last visible row is within visibleThreshold of the end. isLoading blocks
 * repeat calls until endLoading removes the trailing null loading row. The adapter passes itself
 * to each DialogViewHolder as its click listener, and a click removes that dialog from the list.
 * updateDialog finds a dialog by dialog id, overwrites its preview text, time and unread count
 * from a mail, and refreshes just that row.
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
import ru.galnozo.yaplakalcom.adapters.viewHolders.DialogViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.LoadingViewHolder;
import ru.galnozo.yaplakalcom.interfaces.base.DefoultClickListner;
import ru.galnozo.yaplakalcom.interfaces.base.PaginationListner;
import ru.galnozo.yaplakalcom.models.Dialog;
import ru.galnozo.yaplakalcom.models.Mail;
import ru.galnozo.yaplakalcom.utils.HtmlTextParser;

public class DialogRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DefoultClickListner {

    /**
     * A null entry is the loading row. startLoading keeps at most one, and adds it at the end.
     */
    private List<Dialog> items;
    private PaginationListner paginationListner;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /// Set the threshold
    private int visibleThreshold = 15;

    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;

    public DialogRecyclerAdapter(RecyclerView recyclerView, PaginationListner paginationListner) {
        this.paginationListner = paginationListner;
        items = new ArrayList<>();

        // The layout manager must already be set, and it must be a LinearLayoutManager, or this
        // cast throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 50 rows, a last visible position of 35 or more triggers a request, since 50
                // <= 35 + 15.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (paginationListner != null) {
                        paginationListner.needMore();
                    }
                    // This is set even without a listener, so the check stays off until endLoading
                    // clears it.
                    isLoading = true;
                }

            }
        });
    }

    public void addItems(List<Dialog> tempList) {
        int startIndex = items.size();
        items.addAll(tempList);
        notifyItemRangeInserted(startIndex, tempList.size());

    }

    public void clearList() {
        // An empty list causes no notification.
        if (items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void click(Object object) {
        // The holder must pass a Dialog here, or the cast throws ClassCastException.
        deleteItem((Dialog) object);
    }

    public void deleteItem(Dialog item) {
        // indexOf matches by equals. If that finds nothing, the first dialog with the same id is
        // removed, which covers a different instance of the same dialog. The null loading row is
        // skipped.
        int index = items.indexOf(item);
        if (index > -1) {
            items.remove(index);
            notifyItemRemoved(index);
        } else {
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i) != null && items.get(i).getId().equals(item.getId())) {
                    items.remove(i);
                    notifyItemRemoved(i);
                    // Stops at the first id match, so at most one entry is removed.
                    return;
                }
            }
        }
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
            // The null row is assumed to be last. The removed position equals the new size.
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
        if (items.get(position) == null) {
            return VIEW_TYPE_LOADING;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            ((DialogViewHolder) vh).bind(items.get(position), this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_item, parent, false);
            return new DialogViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_item_layout, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    public void updateAllField() {
        notifyDataSetChanged();
    }

    public boolean updateDialog(Mail mail, String id) {
        // A null mail or id leaves the list unchanged and returns false.
        if(mail == null) return false;
        if(id == null) return false;
        // Tracks the list position of the current dialog, for notifyItemChanged. The null loading
        // row matches no id.
        int count = 0;
        for (Dialog dialog:items) {
            if(dialog != null && dialog.getDialogId().equals(id)){
                // The preview is set from the mail's message passed through
                // HtmlTextParser.fromHtmlDropImg.
                dialog.setMessage(HtmlTextParser.fromHtmlDropImg(mail.getMessage()).toString());
                // A mail that has an attach and an empty message gets the fixed preview
                // "Фотография" in place of empty text.
                if(mail.getAttach() != null && mail.getMessage().equals("")){
                    dialog.setMessage("Фотография");
                }
                dialog.setTime(mail.getTime());
                // Marks the dialog as read by setting its unread count string to "0".
                dialog.setUnread("0");
                notifyItemChanged(count);
                // Only the first dialog with this id is updated.
                return true;
            }
            count++;
        }
        // Returns false when no loaded dialog has this id.
        return false;
    }
}
