/*
 * Binds NewPostActivity's seven view fields, adds text watchers on the title and body that call
 * the activity's postTitle and postBody, and adds click listeners for the menu, save and
 * change-category buttons. Every listened view and watcher is kept in a field so unbind() can
 * remove exactly those listeners. Lookups use the given root, by default the window's decor view.
 * unbind() clears everything and throws if called a second time.
 */
package ru.galnozo.yaplakalcom.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class NewPostActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its nulling marks the binding as cleared.
   */
  private NewPostActivity target;

  private View postTitleView;

  /**
   * The watcher instance must be kept because removeTextChangedListener only removes the same
   * object that was added.
   */
  private TextWatcher postTitleWatcher;

  private View postBodyView;

  private TextWatcher postBodyWatcher;

  private View menuBtnView;

  private View saveBtnView;

  private View changeCategoryView;

  @UiThread
  public NewPostActivity_ViewBinding(NewPostActivity target) {
    // The whole window is the search root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewPostActivity_ViewBinding(final NewPostActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so layout mismatches
    // fail at bind time.
    target.catPlace = Utils.findRequiredViewAsType(source, R.id.category, "field 'catPlace'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    // The title view serves both as a field and as a watcher source, so it is found once and cast
    // to EditText for the field.
    view = Utils.findRequiredView(source, R.id.postTitle, "field 'postTitle' and method 'postTitle'");
    target.postTitle = Utils.castView(view, R.id.postTitle, "field 'postTitle'", EditText.class);
    postTitleView = view;
    postTitleWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards, once per edit; castParam casts the CharSequence to
        // Editable, which an EditText supplies.
        target.postTitle(Utils.castParam(p0, "onTextChanged", 0, "postTitle", 0, Editable.class));
      }

      // The other two callbacks are required by TextWatcher but do nothing.
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(postTitleWatcher);
    // Same pattern as the title: one lookup serves both the field and the body watcher.
    view = Utils.findRequiredView(source, R.id.postBody, "field 'postBody' and method 'postBody'");
    target.postBody = Utils.castView(view, R.id.postBody, "field 'postBody'", EditText.class);
    postBodyView = view;
    postBodyWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.postBody(Utils.castParam(p0, "onTextChanged", 0, "postBody", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(postBodyWatcher);
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'close'");
    menuBtnView = view;
    // The debouncing listener ignores clicks that follow in quick succession, so one tap cannot
    // trigger close, save or changeCat twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'save'");
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.changeCategory, "method 'changeCat'");
    changeCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeCat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewPostActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding released views after unbinding.
    target.catPlace = null;
    target.title = null;
    target.appBar = null;
    target.scrollView = null;
    target.recyclerView = null;
    target.postTitle = null;
    target.postBody = null;

    ((TextView) postTitleView).removeTextChangedListener(postTitleWatcher);
    postTitleWatcher = null;
    postTitleView = null;
    ((TextView) postBodyView).removeTextChangedListener(postBodyWatcher);
    postBodyWatcher = null;
    postBodyView = null;

    // Click listeners are cleared on the same views they were set on, which were kept for this
    // purpose.
    menuBtnView.setOnClickListener(null);
    menuBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    changeCategoryView.setOnClickListener(null);
    changeCategoryView = null;
  }
}
