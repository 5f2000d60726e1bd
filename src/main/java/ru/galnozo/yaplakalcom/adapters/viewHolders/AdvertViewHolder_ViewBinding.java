/*
 * Injects the three views of an AdvertViewHolder from its item view and releases them on unbind.
 * It follows ButterKnife's Unbinder contract: the constructor assigns the fields, and unbind nulls
 * them and may run only once.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class AdvertViewHolder_ViewBinding implements Unbinder {
    private AdvertViewHolder target;

    @UiThread
    public AdvertViewHolder_ViewBinding(AdvertViewHolder target, View source) {
        this.target = target;

        // Required lookups throw if the id is missing from the item view or has the wrong type, so
        // layout errors surface at bind time.
        target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", ConstraintLayout.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.hintView = Utils.findRequiredView(source, R.id.hintView, "field 'hintView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvertViewHolder target = this.target;
        // Clearing target before nulling fields makes a second unbind call fail with this
        // exception instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.parent = null;
        target.divider = null;
        target.hintView = null;
    }
}
