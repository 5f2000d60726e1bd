/*
 * Connects RulesActivity to its layout. The constructor looks up the app bar, the root view, the
 * error layout and the text view by id and stores them on the activity, then makes the menu button
 * call finishView. The one-argument constructor searches the window's decor view. unbind clears
 * those fields, detaches the listener and throws if it is called a second time.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class RulesActivity_ViewBinding implements Unbinder {
  private RulesActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View viewMenuBtn;

  public RulesActivity_ViewBinding(RulesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RulesActivity_ViewBinding(final RulesActivity target, View source) {
    this.target = target;

    View view;
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    // rootAbout is a plain View, so no cast is needed and the untyped lookup is used; it still
    // throws if the id is absent.
    target.rootAbout = Utils.findRequiredView(source, R.id.rootAbout, "field 'rootAbout'");
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.infoTxt, "field 'text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'finishView'");
    viewMenuBtn = view;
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
    RulesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else makes any later unbind throw.
    this.target = null;

    target.appBar = null;
    target.rootAbout = null;
    target.errorLayout = null;
    target.text = null;

    viewMenuBtn.setOnClickListener(null);
    viewMenuBtn = null;
  }
}
