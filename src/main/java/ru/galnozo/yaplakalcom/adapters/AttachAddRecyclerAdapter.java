/*
 * Holds a list of Attach entries for a RecyclerView that inflates attach_item rows and binds each
 * one through AttachViewHolder with one shared PositionListner. The constructors pick one of three
 * modes. The file constructors seed one attach in message mode. The listener-only constructor
 * seeds a null placeholder at index 0 in post mode. The boolean constructor starts empty in
 * comment mode. In message mode every row binds items.get(0), and in the other modes each row
 * binds its own entry. The add methods append and notify one insert, except addPhoto, which puts
 * the photo at index 0 and refreshes every row.
 */
package ru.galnozo.yaplakalcom.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.viewHolders.AttachViewHolder;
import ru.galnozo.yaplakalcom.interfaces.base.PositionListner;
import ru.galnozo.yaplakalcom.models.Attach;

public class AttachAddRecyclerAdapter extends RecyclerView.Adapter<AttachViewHolder> {
    private List<Attach> items;
    private PositionListner listner;
    private File file;

    /**
     * Starts as message mode, and only the listener-only and boolean constructors change it.
     */
    private int currentMode = MODE_MESSAGE;
    private static final int MODE_MESSAGE = 0;
    private static final int MODE_COMMENT = 1;
    private static final int MODE_POST = 2;

    public AttachAddRecyclerAdapter(File file, String mediaType, PositionListner listner) {
        items = new ArrayList<>();
        addAttach(file, mediaType);
        this.listner = listner;
    }

    public AttachAddRecyclerAdapter(File file, PositionListner listner) {
        items = new ArrayList<>();
        addAttach(file);
        this.listner = listner;
    }

    public AttachAddRecyclerAdapter(PositionListner listner) {
        currentMode = MODE_POST;
        items = new ArrayList<>();
        // Index 0 holds null here, and getItems skips index 0, so callers reading getItems see
        // only the entries added after it.
        items.add(null);
        this.listner = listner;
    }

    public AttachAddRecyclerAdapter(boolean mode, PositionListner listner) {
        // The list starts empty, so the first addAttach lands at index 0 and is bound at position
        // 0.
        currentMode = MODE_COMMENT;
        items = new ArrayList<>();
        this.listner = listner;
    }

    public void addAttach(File file) {
        Attach attach = new Attach();
        attach.setFile(file);
        items.add(attach);
        notifyItemInserted(items.size() - 1);
    }

    public void addAttach(File file, String mediaType) {
        Attach attach = new Attach();
        attach.setFile(file);
        attach.setMediaType(mediaType);
        items.add(attach);
        notifyItemInserted(items.size() - 1);
    }

    public void addAttach(Attach attach) {
        items.add(attach);
        notifyItemInserted(items.size() - 1);
    }

    public void addPhoto(File file, String mediaType) {
        Attach attach = new Attach();
        attach.setFile(file);
        attach.setMediaType(mediaType);
        // Inserting at index 0 shifts every existing row, so the whole list is refreshed rather
        // than one insert being notified. In post mode this puts the photo before the null
        // placeholder.
        items.add(0, attach);
        notifyDataSetChanged();
    }

    public void addQuote(File file) {
        Attach attach = new Attach();
        attach.setFile(file);
        items.add(attach);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Returns the first entry and throws IndexOutOfBoundsException on an empty list, for example
     * after removeAttach().
     */
    public Attach getAttach(){
        return items.get(0);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public List<Attach> getItems(){
        // Index 0 is excluded, so [x, a, b] yields a view of [a, b]. With one or zero entries this
        // returns null rather than an empty list. subList is backed by items, so later changes to
        // items show through it.
        if (items.size() > 1){
            return items.subList(1, items.size());
        } else {
            return null;
        }
    }
    public List<Attach> getOriginalItems(){
        return items;
    }

    @Override
    public void onBindViewHolder(final AttachViewHolder vh, int position) {

        // In message mode every position shows the first attach, however many entries the list
        // holds.
        if(currentMode == MODE_MESSAGE) {
            vh.bind(items.get(0), listner);
        } else if (currentMode == MODE_POST || currentMode == MODE_COMMENT) {
            vh.bind(items.get(position), listner);
        }

    }

    @Override
    public AttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attach_item, parent, false);
        return new AttachViewHolder(itemView);
    }

    /**
     * Clears every entry, the post-mode placeholder included, so getAttach then throws and
     * getItems returns null.
     */
    public void removeAttach() {
        if(items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public void removeAttach(int position) {
        // A position at or past the size is ignored, but a negative one still throws.
        if(position < items.size()){
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void updateAllField(){
        notifyDataSetChanged();
    }

}
