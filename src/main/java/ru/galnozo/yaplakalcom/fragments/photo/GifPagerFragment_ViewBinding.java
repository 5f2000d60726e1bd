/*
 * Binds GifPagerFragment to its inflated layout. The constructor finds each required view by id,
 * checks its type, writes it into the fragment's field and attaches click listeners that call
 * hideView, checkSavePhoto, sharePhoto and alert. The four clickable views are also kept here so
 * unbind can detach their listeners after clearing the fragment's fields.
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

import ru.galnozo.yaplakalcom.R;

public class GifPagerFragment_ViewBinding implements Unbinder {
  private GifPagerFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View view7f0a0223;

  private View view7f0a03ef;

  private View view7f0a0419;

  private View view7f0a0065;

  @UiThread
  public GifPagerFragment_ViewBinding(final GifPagerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, using the description string in its message,
    // and castView fails if the view is not an ImageView.
    target.imageView = Utils.castView(view = Utils.findRequiredView(source, R.id.mBigImage, "field 'imageView' and method 'hideView'"), R.id.mBigImage, "field 'imageView'", ImageView.class);
    view7f0a0223 = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive right after one it has
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideView();
      }
    });
    target.commentPlace = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentPlace'", LinearLayout.class);
    target.topScrim = Utils.findRequiredView(source, R.id.topScrim, "field 'topScrim'");
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.saveBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn' and method 'checkSavePhoto'"), R.id.saveBtn, "field 'saveBtn'", ImageView.class);
    view7f0a03ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkSavePhoto();
      }
    });
    target.shareBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.shareBtn, "field 'shareBtn' and method 'sharePhoto'"), R.id.shareBtn, "field 'shareBtn'", ImageView.class);
    view7f0a0419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharePhoto();
      }
    });
    target.alertBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.alertBtn, "field 'alertBtn' and method 'alert'"), R.id.alertBtn, "field 'alertBtn'", ImageView.class);
    view7f0a0065 = view;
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
    GifPagerFragment target = this.target;
    // Clearing target first makes a second unbind call throw rather than null the fields again.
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

    // Listeners are removed so the views no longer hold the fragment.
    view7f0a0223.setOnClickListener(null);
    view7f0a0223 = null;
    view7f0a03ef.setOnClickListener(null);
    view7f0a03ef = null;
    view7f0a0419.setOnClickListener(null);
    view7f0a0419 = null;
    view7f0a0065.setOnClickListener(null);
    view7f0a0065 = null;
  }
}
