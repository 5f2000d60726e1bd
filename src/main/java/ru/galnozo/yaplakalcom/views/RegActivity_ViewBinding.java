/*
 * Binds RegActivity's five view fields from a root view by id and wires four views to its methods.
 * The rules toggle reports every checked change to changeState(). regBtn, rules_view and backBtn
 * clicks go to regBtnClick(), rulesClick() and finishView(). unbind() nulls the fields and removes
 * all four listeners, and a second call throws.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import ru.galnozo.yaplakalcom.R;

public class RegActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); checked to reject a second unbind() call.
   */
  private RegActivity target;

  /**
   * The four views that get listeners are kept so unbind() can remove them.
   */
  private View rulesToggleView;

  private View regBtnView;

  private View rulesView;

  private View backBtnView;

  public RegActivity_ViewBinding(RegActivity target) {
    // Uses the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RegActivity_ViewBinding(final RegActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field if the id is missing or
    // has the wrong type.
    target.loginEdit = Utils.findRequiredViewAsType(source, R.id.loginEdit, "field 'loginEdit'", TextInputEditText.class);
    target.passEdit = Utils.findRequiredViewAsType(source, R.id.passwordEdit, "field 'passEdit'", TextInputEditText.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.mailEdit, "field 'emailEdit'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.rules_toggie, "field 'toggle' and method 'changeState'");
    target.toggle = Utils.castView(view, R.id.rules_toggie, "field 'toggle'", ToggleButton.class);
    // The toggle gets a plain checked-change listener with no debouncing, so it fires on every
    // state change, including setChecked() called from rulesClick().
    rulesToggleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.changeState(isChecked);
      }
    });
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.regBtn, "method 'regBtnClick'");
    regBtnView = view;
    // Click listeners here are debouncing ones, so rapid repeat taps on a button call its handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.regBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rules_view, "method 'rulesClick'");
    rulesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rulesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'finishView'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishView();
      }
    });
  }

  @Override
  public void unbind() {
    RegActivity target = this.target;
    // A second unbind() throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view references; activity code running after unbind() sees null fields.
    target.loginEdit = null;
    target.passEdit = null;
    target.emailEdit = null;
    target.toggle = null;
    target.root = null;

    ((CompoundButton) rulesToggleView).setOnCheckedChangeListener(null);
    rulesToggleView = null;
    // Like the toggle's listener above, each click listener captures target, so it is removed to
    // stop the views keeping the activity reachable.
    regBtnView.setOnClickListener(null);
    regBtnView = null;
    rulesView.setOnClickListener(null);
    rulesView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
