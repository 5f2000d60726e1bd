/*
 * Injects the header text view of a CategoryHeaderViewHolder and nulls it on unbind, following
 * ButterKnife's single-use Unbinder contract.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class CategoryHeaderViewHolder_ViewBinding implements Unbinder {
    private CategoryHeaderViewHolder target;

    @UiThread
    public CategoryHeaderViewHolder_ViewBinding(CategoryHeaderViewHolder target, View source) {
        this.target = target;

        // Throws if catHeaderTxt is absent or is not a TextView.
        target.header = Utils.findRequiredViewAsType(source, R.id.catHeaderTxt, "field 'header'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryHeaderViewHolder target = this.target;
        // Guards against a second unbind after target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.header = null;
    }
}
