/*
 * Base view holder with attach and detach hooks that do nothing by default; subclasses override
 * them to react to their view entering or leaving.
 */
package ru.galnozo.yaplakalcom.adapters.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerHolderWatchable extends RecyclerView.ViewHolder {
    public RecyclerHolderWatchable(@NonNull View itemView) {
        super(itemView);
    }

    public void viewAttach(){

    }

    public void viewDetach() {

    }
}
