/*
 * Binds SettingsChangeFontSizeActivity's views and its back and save buttons through ButterKnife.
 * The constructor fills the activity's fields from the source view tree and attaches debouncing
 * click listeners. unbind() reverses both and may run only once.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class SettingsChangeFontSizeActivity_ViewBinding implements Unbinder {
  private SettingsChangeFontSizeActivity target;

  /**
   * Button views are kept only so that unbind() can detach their listeners.
   */
  private View backBtnView;

  private View saveBtnView;

  /**
   * Searches the decor view, so the layout must already be set on the activity.
   */
  public SettingsChangeFontSizeActivity_ViewBinding(SettingsChangeFontSizeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsChangeFontSizeActivity_ViewBinding(SettingsChangeFontSizeActivity target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, if the id is absent or
    // the view is of another type.
    target.seek = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seek'", SeekBar.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.postTitle, "field 'title'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.postBody, "field 'body'", TextView.class);
    target.auchor = Utils.findRequiredViewAsType(source, R.id.auchorName, "field 'auchor'", TextView.class);
    target.postCategoryTxt = Utils.findRequiredViewAsType(source, R.id.postCategoryTxt, "field 'postCategoryTxt'", TextView.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", NestedScrollView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'appBar'", AppBarLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'back'");
    backBtnView = view;
    // The debouncing listener drops a second click handled in the same main-thread pass, so back()
    // is not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'save'");
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsChangeFontSizeActivity target = this.target;
    // A repeated unbind() throws here. Clearing target on the next line is what makes this check
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seek = null;
    target.size = null;
    target.title = null;
    target.body = null;
    target.auchor = null;
    target.postCategoryTxt = null;
    target.scroll = null;
    target.appBar = null;

    // Listeners are cleared so the buttons no longer reach the activity after unbinding.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}
