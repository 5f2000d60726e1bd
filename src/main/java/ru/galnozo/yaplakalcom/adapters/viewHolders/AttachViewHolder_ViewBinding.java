/*
 * Injects an AttachViewHolder's image, delete button, type label and delete container from its
 * item view. unbind releases them, and unbind may be called only once per binding.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class AttachViewHolder_ViewBinding implements Unbinder {
    private AttachViewHolder target;

    @UiThread
    public AttachViewHolder_ViewBinding(AttachViewHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
        target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
        // Each lookup is required and type-checked, so the item layout must hold all four ids with
        // these view classes or construction throws.
        target.deleteContaner = Utils.findRequiredViewAsType(source, R.id.deleteContaner, "field 'deleteContaner'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AttachViewHolder target = this.target;
        // A repeated unbind throws because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.delete = null;
        target.type = null;
        target.deleteContaner = null;
    }
}
