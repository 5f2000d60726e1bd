/*
 * Binds CategoryActivity's recycler view, toolbar and app bar by id, and routes taps on the menu
 * button to the activity's close() through a debounced listener. Any missing or wrongly typed view
 * makes the constructor fail. unbind nulls those fields, removes the menu listener, and throws if
 * the binding was already cleared.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class CategoryActivity_ViewBinding implements Unbinder {

  private CategoryActivity target;

  private View menuBtnView;

  public CategoryActivity_ViewBinding(CategoryActivity target) {
    // Searches the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public CategoryActivity_ViewBinding(final CategoryActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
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
    CategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind fail at the check above.
    this.target = null;

    target.recyclerView = null;
    target.topbar = null;
    target.appBar = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
  }
}
