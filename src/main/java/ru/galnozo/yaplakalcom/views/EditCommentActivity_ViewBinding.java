/*
 * Binds EditCommentActivity's views with ButterKnife. The constructor finds each required view,
 * fills the activity's fields, and attaches a text watcher to the message field and click
 * listeners to four buttons. unbind detaches all of them and clears the fields. Views that carry
 * handlers are kept here so their listeners can be removed later, and unbind may run only once.
 */
package ru.galnozo.yaplakalcom.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class EditCommentActivity_ViewBinding implements Unbinder {
  private EditCommentActivity target;

  private View viewMessage;

  /**
   * This exact watcher instance is kept because removeTextChangedListener needs the same object
   * that was added.
   */
  private TextWatcher viewMessageTextWatcher;

  private View viewMenuBtn;

  private View viewPhotoControl;

  private View viewRemoveQuoteBtn;

  private View viewSearchBtn;

  public EditCommentActivity_ViewBinding(EditCommentActivity target) {
    // The decor view is the lookup root, so the layout must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public EditCommentActivity_ViewBinding(final EditCommentActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'messageChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    viewMessage = view;
    // Only onTextChanged forwards to messageChange, so the activity hears about every change as it
    // happens, including text set from code.
    viewMessageTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // castParam casts the CharSequence to Editable and throws, naming messageChange, if it is
        // some other type; an EditText passes its Editable here.
        target.messageChange(Utils.castParam(s, "onTextChanged", 0, "messageChange", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewMessageTextWatcher);
    // photoControl is both a field and a click target, so a single lookup serves both once
    // castView has checked that it is a TextView.
    view = Utils.findRequiredView(source, R.id.photoControl, "field 'photoControl' and method 'photoClick'");
    target.photoControl = Utils.castView(view, R.id.photoControl, "field 'photoControl'", TextView.class);
    viewPhotoControl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.photoClick();
      }
    });
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", ImageView.class);
    target.quoreView = Utils.findRequiredViewAsType(source, R.id.quoteView, "field 'quoreView'", LinearLayout.class);
    target.quoreText = Utils.findRequiredViewAsType(source, R.id.quoteText, "field 'quoreText'", TextView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    // removeQuoteBtn, menuBtn and searchBtn have only click methods and set no activity field.
    view = Utils.findRequiredView(source, R.id.removeQuoteBtn, "method 'clearQuore'");
    viewRemoveQuoteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearQuore();
      }
    });
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'close'");
    viewMenuBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchBtn, "method 'save'");
    viewSearchBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    EditCommentActivity target = this.target;
    // Clearing target first makes a repeated unbind throw here rather than fail on view fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.photoControl = null;
    target.photo = null;
    target.quoreView = null;
    target.quoreText = null;
    target.appBar = null;
    target.scrollView = null;

    ((TextView) viewMessage).removeTextChangedListener(viewMessageTextWatcher);
    // The watcher has just been removed from the message field, so later edits no longer reach the
    // activity; both references can now be released.
    viewMessageTextWatcher = null;
    viewMessage = null;
    // Each click listener is cleared before its view reference is released, so the views keep no
    // reference to the activity.
    viewPhotoControl.setOnClickListener(null);
    viewPhotoControl = null;
    viewRemoveQuoteBtn.setOnClickListener(null);
    viewRemoveQuoteBtn = null;
    viewMenuBtn.setOnClickListener(null);
    viewMenuBtn = null;
    viewSearchBtn.setOnClickListener(null);
    viewSearchBtn = null;
  }
}
