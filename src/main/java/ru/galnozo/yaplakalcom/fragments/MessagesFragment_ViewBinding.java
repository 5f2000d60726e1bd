/*
 * Fills the four view fields of MessagesFragment from the inflated layout by id, and clears them
 * again on unbind. findRequiredViewAsType throws when a view is missing or has another type, and
 * the description string names the field in that error.
 */
package ru.galnozo.yaplakalcom.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class MessagesFragment_ViewBinding implements Unbinder {
  private MessagesFragment target;

  @UiThread
  public MessagesFragment_ViewBinding(MessagesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorPlace, "field 'errorLayout'", LinearLayout.class);
    target.errorTxt = Utils.findRequiredViewAsType(source, R.id.errorTxt, "field 'errorTxt'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.update, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagesFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.errorLayout = null;
    target.errorTxt = null;
    target.swipeRefreshLayout = null;
  }
}
