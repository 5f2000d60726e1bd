/*
 * Binds NotificationActivity's annotated fields to views looked up by id and wires the menu button
 * to close(). The constructor uses the activity's decor view as the search root, and unbind clears
 * the fields and the click listener. unbind can run only once.
 */
package ru.galnozo.yaplakalcom.ui.notification;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class NotificationActivity_ViewBinding implements Unbinder {
  private NotificationActivity target;

  private View menuBtnView;

  public NotificationActivity_ViewBinding(NotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NotificationActivity_ViewBinding(final NotificationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Toolbar.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'close'");
    menuBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so close() runs once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationActivity target = this.target;
    // A second unbind throws instead of silently clearing already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.topbar = null;
    target.swipe = null;
    target.error = null;
    target.appBar = null;

    // Removing the listener drops the button's reference to the activity.
    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
  }
}
