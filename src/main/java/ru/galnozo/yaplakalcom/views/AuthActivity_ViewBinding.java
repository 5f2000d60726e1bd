/*
 * Binds AuthActivity's login field, password field and root layout by id, and connects four
 * clickable views (forgot, enter, register, next) to the activity's handler methods through
 * debounced listeners. Each clickable view is stored in its own field so unbind can remove its
 * listener. unbind nulls the activity's bound fields and this object's view fields, and throws if
 * it is called a second time.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class AuthActivity_ViewBinding implements Unbinder {
  private AuthActivity target;

  private View enterBtnView;

  private View forgotPassView;

  private View regBtnView;

  private View nextBtnView;

  public AuthActivity_ViewBinding(AuthActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public AuthActivity_ViewBinding(final AuthActivity target, View source) {
    this.target = target;

    View view;
    target.loginEdit = Utils.findRequiredViewAsType(source, R.id.loginEdit, "field 'loginEdit'", EditText.class);
    target.passEdit = Utils.findRequiredViewAsType(source, R.id.passEdit, "field 'passEdit'", EditText.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    // The quoted text only appears in the error thrown when a required view is missing.
    view = Utils.findRequiredView(source, R.id.forgotPass, "method 'forgotPass'");
    forgotPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgotPass();
      }
    });
    view = Utils.findRequiredView(source, R.id.enterBtn, "method 'enterClick'");
    enterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.regBtn, "method 'regClick'");
    regBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.regClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nextBtn, "method 'closeClick'");
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeClick();
      }
    });
  }

  @Override
  public void unbind() {
    AuthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind hits the check above.
    this.target = null;

    target.loginEdit = null;
    target.passEdit = null;
    target.root = null;

    // Clearing each listener releases the anonymous classes that hold the activity.
    forgotPassView.setOnClickListener(null);
    forgotPassView = null;
    enterBtnView.setOnClickListener(null);
    enterBtnView = null;
    regBtnView.setOnClickListener(null);
    regBtnView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
