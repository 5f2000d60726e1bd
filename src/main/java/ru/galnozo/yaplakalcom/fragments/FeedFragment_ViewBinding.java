/*
 * Connects FeedFragment's view fields to the views of an inflated layout and routes clicks on the
 * archive layout to archiveTime; unbind undoes both. A lookup throws an exception that names the
 * field when the id is missing or the view has the wrong type, and unbind may be called only once.
 */
package ru.galnozo.yaplakalcom.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class FeedFragment_ViewBinding implements Unbinder {
  private FeedFragment target;

  /**
   * Kept so that unbind can remove the click listener from the archive layout.
   */
  private View view7f0a0077;

  public FeedFragment_ViewBinding(final FeedFragment target, View source) {
    this.target = target;

    View view;
    target.catName = Utils.findRequiredViewAsType(source, R.id.catTxt, "field 'catName'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.archiveLayout, "field 'archiveLayout' and method 'archiveTime'");
    target.archiveLayout = Utils.castView(view, R.id.archiveLayout, "field 'archiveLayout'", LinearLayout.class);
    view7f0a0077 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap opens the date dialog
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.archiveTime();
      }
    });
    target.date = Utils.findRequiredViewAsType(source, R.id.dateTxt, "field 'date'", TextView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.errorPlace, "field 'errorLayout'", LinearLayout.class);
    target.errorTxt = Utils.findRequiredViewAsType(source, R.id.errorTxt, "field 'errorTxt'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.update, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FeedFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the fields cleared, scrollToTop's null check sees that the views are gone.
    target.catName = null;
    target.recyclerView = null;
    target.archiveLayout = null;
    target.date = null;
    target.errorLayout = null;
    target.errorTxt = null;
    target.swipeRefreshLayout = null;
    target.root = null;

    view7f0a0077.setOnClickListener(null);
    view7f0a0077 = null;
  }
}
