/*
 * Binds MessagesActivity's four view fields and its menu button, looking every id up under a root
 * view that defaults to the window's decor view. The constructor fills the fields and sets a click
 * listener that calls close(). unbind() reverses this and can run only once.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class MessagesActivity_ViewBinding implements Unbinder {
  private MessagesActivity target;

  private View menuBtnView;

  @UiThread
  public MessagesActivity_ViewBinding(MessagesActivity target) {
    // Uses the whole window as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessagesActivity_ViewBinding(final MessagesActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a layout change
    // fails at bind time instead of later.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.update, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBar'", AppBarLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'close'");
    // Kept so unbind can detach the listener from the same view.
    menuBtnView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so close() is not
    // called twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagesActivity target = this.target;
    // target is nulled first, so it doubles as the "already unbound" marker and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.topbar = null;
    target.appBar = null;

    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
  }
}
