/*
 * Binds one category section header: the holder injects its text view, and bind puts the given
 * title text into it.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.galnozo.yaplakalcom.R;

public class CategoryHeaderViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.catHeaderTxt)
    TextView header;

    public CategoryHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(String catHeader) {
        header.setText(catHeader);
    }

}
