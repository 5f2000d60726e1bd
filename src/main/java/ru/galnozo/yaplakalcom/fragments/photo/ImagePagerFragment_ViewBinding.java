/*
 * Connects ImagePagerFragment to its inflated layout. The constructor finds each required view by
 * id in source, casts it to the field's type and assigns it directly to the fragment's fields. It
 * also attaches debounced click listeners that call hideView, checkSavePhoto, sharePhoto and
 * alert. The views that carry listeners are kept here so unbind can detach them after clearing the
 * fragment's fields.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

import ru.galnozo.yaplakalcom.R;

public class ImagePagerFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, so a second unbind call throws.
   */
  private ImagePagerFragment target;

  private View viewBigImage;

  private View viewSaveBtn;

  private View viewShareBtn;

  private View viewAlertBtn;

  /**
   * findRequiredView throws when an id is missing from the layout, and the description string
   * names the field and method that needed it.
   */
  @UiThread
  public ImagePagerFragment_ViewBinding(final ImagePagerFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mBigImage, "field 'imageView' and method 'hideView'");
    target.imageView = Utils.castView(view, R.id.mBigImage, "field 'imageView'", PhotoView.class);
    viewBigImage = view;
    // The debouncing listener ignores quick repeated clicks, so a double tap does not fire the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideView();
      }
    });
    target.commentPlace = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentPlace'", LinearLayout.class);
    target.topScrim = Utils.findRequiredView(source, R.id.topScrim, "field 'topScrim'");
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn' and method 'checkSavePhoto'");
    target.saveBtn = Utils.castView(view, R.id.saveBtn, "field 'saveBtn'", ImageView.class);
    viewSaveBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkSavePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareBtn, "field 'shareBtn' and method 'sharePhoto'");
    target.shareBtn = Utils.castView(view, R.id.shareBtn, "field 'shareBtn'", ImageView.class);
    viewShareBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.alertBtn, "field 'alertBtn' and method 'alert'");
    target.alertBtn = Utils.castView(view, R.id.alertBtn, "field 'alertBtn'", ImageView.class);
    viewAlertBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alert();
      }
    });
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePagerFragment target = this.target;
    // target is cleared first, so a repeated unbind fails at once instead of clearing the views a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.commentPlace = null;
    target.topScrim = null;
    target.comment = null;
    target.saveBtn = null;
    target.shareBtn = null;
    target.alertBtn = null;
    target.root = null;

    // Removing the listeners drops the references to the fragment that the anonymous click
    // callbacks hold.
    viewBigImage.setOnClickListener(null);
    viewBigImage = null;
    viewSaveBtn.setOnClickListener(null);
    viewSaveBtn = null;
    viewShareBtn.setOnClickListener(null);
    viewShareBtn = null;
    viewAlertBtn.setOnClickListener(null);
    viewAlertBtn = null;
  }
}
