/*
 * Injects a CategoryViewHolder's icon and name views from its item view and nulls both on unbind.
 * The constructor and unbind must pair one-to-one.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class CategoryViewHolder_ViewBinding implements Unbinder {
    private CategoryViewHolder target;

    @UiThread
    public CategoryViewHolder_ViewBinding(CategoryViewHolder target, View source) {
        this.target = target;

        // Both lookups are required and type-checked: cat_icon must be an ImageView and catNameTxt
        // a TextView.
        target.icon = Utils.findRequiredViewAsType(source, R.id.cat_icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.catNameTxt, "field 'name'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first turns any later unbind into an IllegalStateException.
        this.target = null;

        target.icon = null;
        target.name = null;
    }
}
