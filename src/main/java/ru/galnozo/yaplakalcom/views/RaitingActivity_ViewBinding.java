/*
 * Fills RaitingActivity's five view fields from a root view by id and sends clicks on menuBtn to
 * close(). unbind() clears those fields and the listener, and a second call throws.
 */
package ru.galnozo.yaplakalcom.views;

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

public class RaitingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); a second unbind() call fails on this.
   */
  private RaitingActivity target;

  /**
   * Kept so unbind() can detach the click listener, since the activity has no field for menuBtn.
   */
  private View menuBtnView;

  public RaitingActivity_ViewBinding(RaitingActivity target) {
    // Searches the window's decor view, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public RaitingActivity_ViewBinding(final RaitingActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, naming the field, if the id is missing or
    // the view is of another type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.update, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    target.toolbarTxt = Utils.findRequiredViewAsType(source, R.id.toolbarTxt, "field 'toolbarTxt'", TextView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBar'", AppBarLayout.class);
    // menuBtn is bound for clicks only; the debouncing listener drops rapid repeats, so close()
    // runs once per tap.
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'close'");
    menuBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    RaitingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.toolbarTxt = null;
    target.topbar = null;
    target.appBar = null;

    // The listener captures target, so removing it stops the button keeping the activity
    // reachable.
    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
  }
}
