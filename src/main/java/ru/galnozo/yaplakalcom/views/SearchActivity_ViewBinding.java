/*
 * Connects SearchActivity to its layout. The constructor looks up the search view, the result
 * list, the toolbar and the app bar by id and stores them on the activity, then makes the back
 * button call finishView through a debouncing listener. With only the activity given, the window's
 * decor view is searched. unbind clears those four fields and the listener, and throws on a second
 * call. The adapter field is left alone because the activity builds it itself.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Kept so unbind can detach the back button's click listener.
   */
  private View viewBackBtn;

  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is missing or of another type, so a missing view fails here
   * rather than on first use.
   */
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.searchResult, "field 'searchResult'", RecyclerView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'finishView'");
    viewBackBtn = view;
    // Repeat clicks that arrive too close together are dropped, so finishView runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishView();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind meets the null check.
    this.target = null;

    target.searchView = null;
    target.searchResult = null;
    target.topbar = null;
    target.appBar = null;

    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
  }
}
