/*
 * Feeds a RecyclerView with posts, adverts and a loading row, all held in one list of PostItem: a
 * null entry stands for the loading row and an entry with a non-null advert is an advert. The
 * constructor attaches a scroll listener to the given RecyclerView that does two jobs on each
 * scroll. It reports the ids of completely visible posts to ItemVisible, and it calls
 * PaginationListner.needMore once the end of the list is near. The isLoading flag is shared by
 * that listener and startLoading/endLoading. Only endLoading clears it, so the next page can be
 * requested only after endLoading runs.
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
import ru.galnozo.yaplakalcom.adapters.util.RecyclerHolderWatchable;
import ru.galnozo.yaplakalcom.adapters.viewHolders.AdvertViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.FeedViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.LoadingViewHolder;
import ru.galnozo.yaplakalcom.interfaces.base.PaginationListner;
import ru.galnozo.yaplakalcom.models.PostItem;
import ru.galnozo.yaplakalcom.models.Topic;

public class FeedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the id of each post the scroll listener finds completely visible; nothing is
     * de-duplicated, so the same id is reported again on every later scroll event while it stays
     * on screen.
     */
    public interface ItemVisible{
        void detectItem(String id);
    }

    /**
     * Taken from the RecyclerView in the constructor, so the RecyclerView must already use a
     * LinearLayoutManager when the adapter is built, or the cast or the first scroll event fails.
     */
    private LinearLayoutManager llm;
    private PaginationListner paginationListner;
    private List<PostItem> items;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_ADVERT = 2;

    /**
     * Set true when a page is requested or the loading row is added; only endLoading sets it back
     * to false, and until then no further needMore is sent.
     */
    private boolean isLoading;
    /**
     * Distance from the end, in rows, at which the next page is requested.
     */
    private int visibleThreshold = 15;
    private int lastVisibleItem, totalItemCount;

    private ItemVisible listener;

    /**
     * The adapter starts with an empty list, and each instance adds its own scroll listener to the
     * given RecyclerView.
     */
    public FeedRecyclerViewAdapter(RecyclerView recyclerView, PaginationListner paginationListner, ItemVisible listener){
        super();
        this.paginationListner = paginationListner;
        this.listener = listener;
        this.items = new ArrayList<>();

        llm = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = llm.getItemCount();
                lastVisibleItem = llm.findLastVisibleItemPosition();

                // Report every fully visible post (adverts and the loading item excluded)
                if(listener!=null){
                    int firstVisibleItemPosition = llm.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItemPosition = llm.findLastCompletelyVisibleItemPosition();

                    if(firstVisibleItemPosition!=RecyclerView.NO_POSITION && lastVisibleItemPosition!=RecyclerView.NO_POSITION){
                        // The difference between the last and first completely visible positions
                        // chooses the branch: 0 means one row, 1 means two, and more means a run.
                        // For example, rows 3 to 7 give 4, so the loop reports 3, 4, 5, 6 and 7,
                        // skipping adverts and the null loading row.
                        int visibleItem = lastVisibleItemPosition - firstVisibleItemPosition;
                        if(visibleItem == 0){
                            if(items.get(lastVisibleItemPosition)!=null && items.get(lastVisibleItemPosition).getAdvert()==null){
                                listener.detectItem(items.get(lastVisibleItemPosition).getId());
                            }
                        }else if(visibleItem==1){
                            if(items.get(lastVisibleItemPosition)!=null && items.get(lastVisibleItemPosition).getAdvert()==null) {
                                listener.detectItem(items.get(lastVisibleItemPosition).getId());
                            }
                            if(items.get(firstVisibleItemPosition)!=null && items.get(firstVisibleItemPosition).getAdvert()==null) {
                                listener.detectItem(items.get(firstVisibleItemPosition).getId());
                            }
                        }else if(visibleItem>1){
                            for(int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++){
                                if(items.get(i)!=null && items.get(i).getAdvert()==null) {
                                    listener.detectItem(items.get(i).getId());
                                }
                            }
                        }
                    }else if(firstVisibleItemPosition==RecyclerView.NO_POSITION && lastVisibleItemPosition==RecyclerView.NO_POSITION){
                        // A single item taller than the screen is never completely visible
                        int firstVisible = llm.findFirstVisibleItemPosition();
                        int lastVisible = llm.findLastVisibleItemPosition();
                        // Only a single, partly visible row is reported here; the visible
                        // positions are -1 when nothing is laid out, hence the >= 0 check.
                        if(firstVisible==lastVisible && lastVisible>=0){
                            if(items.get(lastVisible)!=null && items.get(lastVisible).getAdvert()==null){
                                listener.detectItem(items.get(lastVisible).getId());
                            }
                        }
                    }
                }

                // Example: with 40 rows and row 25 the last visible, 40 <= 25 + 15 holds, so
                // needMore is called once and isLoading then blocks repeats on every further
                // scroll.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if(FeedRecyclerViewAdapter.this.paginationListner!=null){
                        FeedRecyclerViewAdapter.this.paginationListner.needMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type returned by getItemViewType maps to its own layout and holder.
        if(viewType == VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_item, parent, false);
            return new FeedViewHolder(view);
        }else if(viewType == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item_layout, parent, false);
            return new LoadingViewHolder(view);
        }else if(viewType == VIEW_TYPE_ADVERT){
            return new AdvertViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.advert_view_item, parent, false)));
        }
        return null;
    }

    /**
     * Every holder made by onCreateViewHolder must implement RecyclerHolderWatchable, because
     * attach and detach both cast to it. Attach is forwarded after the superclass call and detach
     * before it.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ((RecyclerHolderWatchable)holder).viewAttach();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        ((RecyclerHolderWatchable)holder).viewDetach();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // The loading row has nothing to bind.
        if(viewType==VIEW_TYPE_ITEM){
            ((FeedViewHolder)holder).bind(items.get(position));
        }else if(viewType==VIEW_TYPE_ADVERT){
            ((AdvertViewHolder)holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    @Override
    public int getItemViewType(int position){
        // A null entry is the loading row, an entry with an advert is shown as an advert, and
        // anything else is a post.
        if(items==null)
            return VIEW_TYPE_LOADING;
        if(items.get(position)==null)
            return VIEW_TYPE_LOADING;
        if(items.get(position).getAdvert()!=null)
            return VIEW_TYPE_ADVERT;
        return VIEW_TYPE_ITEM;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Appends at the end and notifies only the inserted range; for example, 20 rows plus 10 new
     * ones announce positions 20 to 29.
     */
    public void addItems(List<PostItem> data){
        int oldSize = items.size();
        this.items.addAll(data);
        notifyItemRangeInserted(oldSize, data.size());
    }

    public void updateTopic(Topic data){
        for(int i=0; i < items.size(); i++){
            // Null rows and adverts are skipped before the id comparison. Only the first post with
            // a matching id gets the new rank and a redraw, and then the search stops.
            if(items.get(i) != null && items.get(i).getAdvert()==null)
                if(items.get(i).getId().equals(data.getId())) {
                    items.get(i).setRank(data.getRank());
                    notifyItemChanged(i);
                    return;
                }
        }
    }

    public void updateAllField(){
        notifyDataSetChanged();
    }

    /**
     * An empty list triggers no refresh.
     */
    public void clearList(){
        if(items.size()>0) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    public void startLoading(){
        // The null check keeps at most one loading row. The row is added at the end, and isLoading
        // is set so scrolling does not request another page in the meantime.
        if(!items.contains(null)) {
            items.add(null);
            isLoading = true;
            notifyItemInserted(items.size() - 1);
        }
    }

    public void endLoading(){
        // Removes the last element, so it relies on the loading row being last, where startLoading
        // puts it; after removal, items.size() equals that row's old position.
        if(items.contains(null)) {
            items.remove(items.size() - 1);
            isLoading = false;
            notifyItemRemoved(items.size());
        }
    }
}
