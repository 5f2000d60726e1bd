/*
 * Shows categories grouped by group name, with a header row before each group and a trailing null
 * entry as the loading row. addItems passes each incoming page through generateValidDateList, so
 * the first category of each group appears twice in a row. getItemViewType then marks a row as a
 * header when it is first or its group differs from the row above, and as an item otherwise. Item
 * views get this adapter as their click listener, and onClick maps the tapped view back to its
 * position through the RecyclerView given to the constructor and hands that category to the
 * listener.
 */
package ru.galnozo.yaplakalcom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.viewHolders.CategoryHeaderViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.CategoryViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.LoadingViewHolder;
import ru.galnozo.yaplakalcom.interfaces.base.DefoultClickListner;
import ru.galnozo.yaplakalcom.models.Category;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener{
    private List<Category> items;
    private DefoultClickListner clickListner;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_LOADING = 2;

    private RecyclerView recyclerView;

    public CategoryRecyclerAdapter(RecyclerView recyclerView, DefoultClickListner clickListner) {

        items = new ArrayList<>();
        this.clickListner = clickListner;
        this.recyclerView = recyclerView;
    }

    /**
     * Duplicates the first entry of each group, and changes the list passed in. The first copy
     * becomes the header row and the second the item row. Example: [A1, A2, B1] becomes [A1, A1,
     * A2, B1, B1]. A first entry that continues the group of the last row shown gets no header
     * copy. An empty list throws on get(0).
     */
    private List<Category> generateValidDateList(List<Category> rawlist) {

        if (items.isEmpty() || !items.get(items.size() - 1).getGroupName().equals(rawlist.get(0).getGroupName()))
            rawlist.add(0, rawlist.get(0));

        // Each copy is inserted at i, so at i+1 the original compares equal to its copy and is not
        // duplicated again. The loop bound grows as the list grows.
        for (int i = 1; i < rawlist.size(); i++) {
            if (!rawlist.get(i).getGroupName().equals(rawlist.get(i - 1).getGroupName())) {
                rawlist.add(i, rawlist.get(i));
            }
        }

        return rawlist;
    }

    public void addItems(List<Category> tempList) {
        // The caller's list is modified and then appended. endLoading should run before this,
        // because a trailing null row would make the group check in generateValidDateList call
        // getGroupName on null.
        items.addAll(generateValidDateList(tempList));
        notifyDataSetChanged();
    }

    public void startLoading() {
        // The contains check keeps at most one loading row.
        if (!items.contains(null)) {
            items.add(null);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void endLoading() {
        if (items.contains(null)) {
            // Removes the last entry on the assumption that the null row is last.
            // notifyItemRemoved(items.size()) gives that row's old position once the list has
            // shrunk.
            items.remove(items.size() - 1);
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
        // The null check comes first so that loading rows never reach getGroupName.
        if(items.get(position) == null){
            return VIEW_TYPE_LOADING;
        } else if(position == 0){
            return VIEW_TYPE_HEADER;
        } else {
            // For [A1, A1, A2, B1, B1] the rows come out as header, item, item, header, item:
            // index 2 (A2) shares A1's group, and index 3 (B1) differs from A2.
            if(items.get(position).getGroupName().equals(items.get(position-1).getGroupName())){
                return VIEW_TYPE_ITEM;
            } else {
                return VIEW_TYPE_HEADER;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Loading rows bind nothing.
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            ((CategoryHeaderViewHolder) vh).bind(items.get(position).getGroupName());
        } else if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            ((CategoryViewHolder) vh).bind(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_header_item, parent, false);
            return new CategoryHeaderViewHolder(view);
        } else if(viewType == VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_item, parent, false);
            // Only item rows get the click listener, so headers and the loading row ignore taps.
            view.setOnClickListener(this);
            return new CategoryViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_item_layout, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        int position = recyclerView.getChildLayoutPosition(view);
        clickListner.click(items.get(position));
    }

}
