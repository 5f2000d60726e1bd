/*
 * Binds and unbinds the five views of UserViewHolder through ButterKnife's Unbinder. Each view is
 * looked up by id in source and stored in the holder field. unbind clears the fields again.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class UserViewHolder_ViewBinding implements Unbinder {
    private UserViewHolder target;

    public UserViewHolder_ViewBinding(UserViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or its view is of another class. The quoted
        // field name is used in that error.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.profileAvatar, "field 'avatar'", ImageView.class);
        target.onlineFlag = Utils.findRequiredViewAsType(source, R.id.onlineFlag, "field 'onlineFlag'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.username, "field 'name'", TextView.class);
        target.last = Utils.findRequiredViewAsType(source, R.id.lastActivity, "field 'last'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'root'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        UserViewHolder target = this.target;
        // Unbinding twice throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.onlineFlag = null;
        target.name = null;
        target.last = null;
        target.root = null;
    }
}
