/*
 * Wires an AttachFullPagerActivity's pager, title and back fields to views found by id in a
 * layout, and routes taps on the back view to the activity's back() method. The constructor fails
 * at once if any of the three views is missing or has the wrong type. The back view is kept in a
 * field so unbind can detach its listener. unbind clears everything once; a second call throws.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.widgets.ViewPagerFixed;

public class AttachFullPagerActivity_ViewBinding implements Unbinder {

  private AttachFullPagerActivity target;

  private View backView;

  public AttachFullPagerActivity_ViewBinding(AttachFullPagerActivity target) {
    // The search root is the window's decor view, so the activity's content view must be set
    // before this binding is built.
    this(target, target.getWindow().getDecorView());
  }

  public AttachFullPagerActivity_ViewBinding(final AttachFullPagerActivity target, View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.idMyGroupViewPager, "field 'pager'",
        ViewPagerFixed.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debounced listener forwards each accepted tap on the back view to the activity's back().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    AttachFullPagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.title = null;
    target.back = null;

    // Removing the listener drops the anonymous class's hold on the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
