/*
 * Connects a DialogViewHolder to its row layout: the constructor finds the six views by id in
 * source, type-checks each one and assigns the holder's fields, and unbind sets them back to null.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class DialogViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private DialogViewHolder target;

    public DialogViewHolder_ViewBinding(DialogViewHolder target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.profileAvatar, "field 'avatar'", ImageView.class);
        target.onlineFlag = Utils.findRequiredViewAsType(source, R.id.onlineFlag, "field 'onlineFlag'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.username, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        DialogViewHolder target = this.target;
        // Throws on a second unbind instead of nulling the fields of an already released holder
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.onlineFlag = null;
        target.rootView = null;
        target.name = null;
        target.time = null;
        target.text = null;
    }
}
