/*
 * Shows PostAttach entries in a RecyclerView with two row kinds, chosen from each entry's type
 * string. Entries whose type contains "image" get the image layout and ImagePostViewHolder, and
 * all others get the video layout and VideoPostViewHolder. Each row is bound with the click
 * listener given to the constructor, which stays null when the no-argument constructor is used.
 */
package ru.galnozo.yaplakalcom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.viewHolders.ImagePostViewHolder;
import ru.galnozo.yaplakalcom.adapters.viewHolders.VideoPostViewHolder;
import ru.galnozo.yaplakalcom.interfaces.base.DefoultClickListner;
import ru.galnozo.yaplakalcom.models.PostAttach;

public class AttachRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<PostAttach> items;

    private DefoultClickListner defoultClickListner;

    public AttachRecyclerAdapter(){
        items = new ArrayList<>();
    }

    public AttachRecyclerAdapter(DefoultClickListner defoultClickListner) {
        items = new ArrayList<>();
        this.defoultClickListner = defoultClickListner;
    }

    public void addItems(List<PostAttach> itemsTemp) {
        items.addAll(itemsTemp);
        notifyDataSetChanged();
    }

    /**
     * The list is emptied without notifying, so callers must follow this with addItems or
     * updateAllField, or the RecyclerView keeps drawing rows that are gone.
     */
    public void clearList() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        if (items == null){
            return 0;
        }
        return items.size();
    }

    private final int VIEW_TYPE_ITEM_IMAGE = 0;
    private final int VIEW_TYPE_ITEM_VIDEO = 1;

    @Override
    public int getItemViewType(int position){
        // A type of "image/jpeg" gives the image view type, and "video/mp4" or any other string
        // without "image" gives video. A null type throws here.
        if(!items.get(position).getType().contains("image")){
            return VIEW_TYPE_ITEM_VIDEO;
        } else {
            return VIEW_TYPE_ITEM_IMAGE;
        }
    }

    /**
     * Returns a new ArrayList copy, so changes to the result leave the adapter's list untouched.
     */
    public ArrayList<PostAttach> getItems() {
        ArrayList<PostAttach> temp = new ArrayList<>();
        temp.addAll(items);
        return temp;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

        // Each cast relies on onCreateViewHolder having built the holder for the same view type
        // that getItemViewType returns for this position.
        if(getItemViewType(position) == VIEW_TYPE_ITEM_IMAGE){
            ((ImagePostViewHolder) vh).bind(items.get(position), defoultClickListner);
        }  else {
            ((VideoPostViewHolder) vh).bind(items.get(position), defoultClickListner);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM_IMAGE){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.attach_image_item, parent, false);
            return new ImagePostViewHolder(view);
        } else if (viewType == VIEW_TYPE_ITEM_VIDEO) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.attach_video_item, parent, false);
            return new VideoPostViewHolder(view);
        }
        return null;
    }

    public void updateAllField(){
        notifyDataSetChanged();
    }
}
