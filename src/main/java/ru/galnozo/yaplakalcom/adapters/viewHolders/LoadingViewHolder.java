package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;

import androidx.annotation.NonNull;

import ru.galnozo.yaplakalcom.adapters.util.RecyclerHolderWatchable;

/**
 * The progress row at the end of a list that is loading; nothing to bind.
 */
public class LoadingViewHolder extends RecyclerHolderWatchable {

    public LoadingViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
