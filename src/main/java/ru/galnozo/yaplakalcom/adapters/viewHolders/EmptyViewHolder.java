/*
 * Minimal RecyclerView holder that only wraps the given item view, with no fields or behavior of
 * its own.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
