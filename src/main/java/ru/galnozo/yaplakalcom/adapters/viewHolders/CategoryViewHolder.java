/*
 * Binds one category row: its icon is loaded with Glide from the category's URL, and its name is
 * set as text.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.Category;

public class CategoryViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.catNameTxt)
    TextView name;

    @BindView(R.id.cat_icon)
    ImageView icon;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Category category) {
        // The request is scoped to itemView, so Glide ties its lifetime to the view's context.
        GlideApp.with(itemView)
                .load(category.getIconUrl())
                .into(icon);

        name.setText(category.getCatName());
    }
}
