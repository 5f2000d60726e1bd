/*
 * Binds a SendErrorActivity to its layout by finding the mail and message EditTexts and the app
 * bar by id and storing them in the activity's fields. It also attaches click listeners to the
 * save and back buttons that call the activity's save and back methods. unbind reverses this and
 * may run only once per binding.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class SendErrorActivity_ViewBinding implements Unbinder {
    private SendErrorActivity target;

    private View saveBtnView;
    private View backBtnView;

    public SendErrorActivity_ViewBinding(SendErrorActivity target) {
        // All lookups start from the window's decor view, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SendErrorActivity_ViewBinding(final SendErrorActivity target, View view) {
        this.target = target;

        // Fails if the id is absent or the view has another type; the quoted text names the field
        // in that error.
        target.mail = Utils.findRequiredViewAsType(view, R.id.mail, "field 'mail'", EditText.class);
        target.message = Utils.findRequiredViewAsType(view, R.id.message, "field 'message'", EditText.class);
        target.appBar = Utils.findRequiredViewAsType(view, R.id.appBar, "field 'appBar'", AppBarLayout.class);

        this.saveBtnView = Utils.findRequiredView(view, R.id.saveBtn, "method 'save'");
        this.saveBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.save();
            }
        });

        this.backBtnView = Utils.findRequiredView(view, R.id.backBtn, "method 'back'");
        this.backBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        SendErrorActivity target = this.target;
        // A null target means unbind already ran, so a second call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mail = null;
        target.message = null;
        target.appBar = null;

        // Removing the listeners stops later clicks from reaching an activity whose fields are now
        // null.
        this.saveBtnView.setOnClickListener(null);
        this.saveBtnView = null;
        this.backBtnView.setOnClickListener(null);
        this.backBtnView = null;
    }
}
