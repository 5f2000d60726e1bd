/*
 * Connects PickerBottomSheet's four buttons to its click methods. The constructor finds each view
 * by id in source and sets a debounced listener that calls the matching method on target. No
 * fields of the sheet are assigned; the views are kept here only so unbind can remove their
 * listeners.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class PickerBottomSheet_ViewBinding implements Unbinder {
  /**
   * The listeners reach the sheet through the final constructor parameter, not through this field;
   * the field only records whether unbind has already run.
   */
  private PickerBottomSheet target;

  private View viewButton;

  private View viewButton3;

  private View viewButton2;

  private View viewButton4;

  /**
   * Each lookup uses findRequiredView, which throws if the layout lacks the id and names the
   * method that needed it. The mapping is button to takePicture, button3 to takeVideo, button2 to
   * openGalleryPhoto and button4 to openGalleryVideo.
   */
  @UiThread
  public PickerBottomSheet_ViewBinding(final PickerBottomSheet target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button, "method 'takePicture'");
    viewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.button3, "method 'takeVideo'");
    viewButton3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "method 'openGalleryPhoto'");
    viewButton2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openGalleryPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.button4, "method 'openGalleryVideo'");
    viewButton4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openGalleryVideo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners drops the references to the sheet that the anonymous listeners hold.
    viewButton.setOnClickListener(null);
    viewButton = null;
    viewButton3.setOnClickListener(null);
    viewButton3 = null;
    viewButton2.setOnClickListener(null);
    viewButton2 = null;
    viewButton4.setOnClickListener(null);
    viewButton4 = null;
  }
}
