/*
 * Binds the action sheet's layout to its fragment: it looks up each view by id, writes it into the
 * fragment's package-level fields and attaches click handlers that call the fragment's copy,
 * openMedia, delete and fraud methods. ButterKnife.bind in the fragment creates it, and unbind
 * reverses every step, after which it cannot be used again.
 */
package ru.galnozo.yaplakalcom.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class PickerBottomSheetAction_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the second call can detect it is already cleared.
   */
  private PickerBottomSheetAction target;

  /**
   * The four clickable views are kept apart from the fragment's fields so their listeners can be
   * removed in unbind.
   */
  private View copyView;

  private View openMediaView;

  private View deleteView;

  private View fraudView;

  @UiThread
  public PickerBottomSheetAction_ViewBinding(final PickerBottomSheetAction target, View source) {
    this.target = target;

    View view;
    // A missing view or one of another type makes the lookup fail, naming the quoted field in its
    // error.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    // One lookup serves both the field and the click method, as the description names.
    view = Utils.findRequiredView(source, R.id.button, "field 'copy' and method 'copy'");
    target.copy = Utils.castView(view, R.id.button, "field 'copy'", Button.class);
    copyView = view;
    // The debouncing listener ignores a second tap that arrives before the first one is released,
    // so a double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copy();
      }
    });
    view = Utils.findRequiredView(source, R.id.button3, "field 'openMedia' and method 'openMedia'");
    target.openMedia = Utils.castView(view, R.id.button3, "field 'openMedia'", Button.class);
    openMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMedia();
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "field 'delete' and method 'delete'");
    target.delete = Utils.castView(view, R.id.button2, "field 'delete'", Button.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.button4, "field 'fraud' and method 'fraud'");
    target.fraud = Utils.castView(view, R.id.button4, "field 'fraud'", Button.class);
    fraudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fraud();
      }
    });
    // These three views get no click handler; the fragment sets the visibility of view2 and view3.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    target.view3 = Utils.findRequiredView(source, R.id.view3, "field 'view3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PickerBottomSheetAction target = this.target;
    // A second call throws rather than clearing a fragment twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so later calls see the bindings as gone even if a step below fails.
    this.target = null;

    // Nulls every bound field so the fragment no longer refers to views of a destroyed layout.
    target.textView = null;
    target.copy = null;
    target.openMedia = null;
    target.delete = null;
    target.fraud = null;
    target.view = null;
    target.view2 = null;
    target.view3 = null;

    // Removing the listeners drops the handlers that capture the fragment, so the views no longer
    // reach it.
    copyView.setOnClickListener(null);
    copyView = null;
    openMediaView.setOnClickListener(null);
    openMediaView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    fraudView.setOnClickListener(null);
    fraudView = null;
  }
}
