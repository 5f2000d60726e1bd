/*
 * Looks up four views by id into the activity's fields and attaches a back-button click listener
 * that calls back(); unbind nulls the fields and detaches the listener.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class UserPostsActivity_ViewBinding implements Unbinder {

  private UserPostsActivity target;

  private View backBtnView;

  public UserPostsActivity_ViewBinding(UserPostsActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public UserPostsActivity_ViewBinding(final UserPostsActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent or the view has another type; the quoted text names the field
    // in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbarTxt, "field 'toolbar'", TextView.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", FrameLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'back'");
    backBtnView = view;
    // The debouncing listener ignores rapid repeated clicks, so a double tap does not call back()
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    UserPostsActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.frame = null;
    target.appBar = null;
    target.topbar = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
