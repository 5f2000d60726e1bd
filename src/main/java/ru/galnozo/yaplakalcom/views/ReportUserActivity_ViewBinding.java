/*
 * Connects ReportUserActivity to its layout. The constructor finds the message field and the app
 * bar by id and stores them on the activity, then attaches click listeners that call save and
 * back. The one-argument constructor searches the window's decor view. unbind reverses all of this
 * and may run only once; a second call throws.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class ReportUserActivity_ViewBinding implements Unbinder {
  private ReportUserActivity target;

  /**
   * Kept so unbind can detach the click listener from this view.
   */
  private View viewSaveBtn;

  private View viewBackBtn;

  public ReportUserActivity_ViewBinding(ReportUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired lookup throws when its id is missing or has the wrong type, so a layout
   * lacking any of these views fails here rather than on first use.
   */
  public ReportUserActivity_ViewBinding(final ReportUserActivity target, View source) {
    this.target = target;

    View view;
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'save'");
    viewSaveBtn = view;
    // DebouncingOnClickListener drops repeat clicks that arrive too close together, so one tap
    // does not start two sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'back'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    ReportUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the null check above.
    this.target = null;

    target.message = null;
    target.appBar = null;

    viewSaveBtn.setOnClickListener(null);
    viewSaveBtn = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
  }
}
