/*
 * Wires SettingsActivity's views and click handlers through ButterKnife. The constructor looks up
 * each view by id in the source hierarchy and stores it in the activity's package-visible fields.
 * Where a view is a click target, it also attaches a debouncing listener that calls the matching
 * activity method. Views that carry listeners are also kept in this object's own fields, because
 * unbind() needs them to detach the listeners after the activity's fields are nulled. Handlers can
 * fire only after the constructor has run, and unbind() may run only once after that.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this object fills. unbind() sets it to null, which is how a second
   * unbind() call is detected.
   */
  private SettingsActivity target;

  /**
   * Each View field below holds a view that was given a click listener, so unbind() can remove
   * that listener. These fields are non-null from construction until unbind().
   */
  private View sexMaleClick;

  private View sexFemaleClick;

  private View locationClick;

  private View statusClick;

  private View emailSendClick;

  private View phoneSendClick;

  private View menuBtnClick;

  private View searchBtnClick;

  private View avatarViewClick;

  private View photoViewClick;

  private View birthdayViewClick;

  private View locationViewClick;

  private View statusViewClick;

  private View emailViewClick;

  private View phoneViewClick;

  private View oldPasswordViewClick;

  private View newPasswordViewClick;

  private View changePasswordClick;

  private View deleteProfileClick;

  /**
   * Uses the window's decor view as the search root, so every id must already be present in the
   * activity's content when this runs, that is, after setContentView.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, if the id is
    // missing or the view is not of the given class. A layout mismatch therefore fails here rather
    // than as a later NullPointerException.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", ImageView.class);
    target.sexTitle = Utils.findRequiredViewAsType(source, R.id.sexTitle, "field 'sexTitle'", TextView.class);
    // Shared temporary. A view that is both a field and a click target is found once, cast for the
    // field, kept in its *Click field and then given the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.sexMale, "field 'sexMale' and method 'setSexMale'");
    target.sexMale = Utils.castView(view, R.id.sexMale, "field 'sexMale'", TextView.class);
    sexMaleClick = view;
    // DebouncingOnClickListener drops a click that arrives while another debounced click is still
    // being handled in the same main-thread pass, so a double tap does not call setSexMale twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSexMale();
      }
    });
    view = Utils.findRequiredView(source, R.id.sexFemale, "field 'sexFemale' and method 'setSexFemale'");
    target.sexFemale = Utils.castView(view, R.id.sexFemale, "field 'sexFemale'", TextView.class);
    sexFemaleClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSexFemale();
      }
    });
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", TextView.class);
    // The location text and the locationView container both invoke locationView(), so a tap on
    // either starts the same action. The same holds for status and statusView.
    view = Utils.findRequiredView(source, R.id.location, "field 'location' and method 'locationView'");
    target.location = Utils.castView(view, R.id.location, "field 'location'", TextView.class);
    locationClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.locationView();
      }
    });
    view = Utils.findRequiredView(source, R.id.status, "field 'status' and method 'statusView'");
    target.status = Utils.castView(view, R.id.status, "field 'status'", TextView.class);
    statusClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.statusView();
      }
    });
    target.emailTitle = Utils.findRequiredViewAsType(source, R.id.emailTitle, "field 'emailTitle'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.emailEdit, "field 'emailEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.emailSend, "field 'emailSend' and method 'emailSend'");
    target.emailSend = Utils.castView(view, R.id.emailSend, "field 'emailSend'", TextView.class);
    emailSendClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emailSend();
      }
    });
    target.phoneTitle = Utils.findRequiredViewAsType(source, R.id.phoneTitle, "field 'phoneTitle'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phoneEdit, "field 'phoneEdit'", EditText.class);
    // The password edits are bound only as fields. Actions on them go through the oldPasswordView,
    // newPasswordView and changePassword handlers further down.
    target.oldPasswordEdit = Utils.findRequiredViewAsType(source, R.id.oldPasswordEdit, "field 'oldPasswordEdit'", EditText.class);
    target.newPasswordEdit = Utils.findRequiredViewAsType(source, R.id.newPasswordEdit, "field 'newPasswordEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.phoneSend, "field 'phoneSend' and method 'phoneSend'");
    target.phoneSend = Utils.castView(view, R.id.phoneSend, "field 'phoneSend'", TextView.class);
    phoneSendClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.phoneSend();
      }
    });
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    // From here on, views are looked up only to attach a handler and are not stored in the
    // activity.
    view = Utils.findRequiredView(source, R.id.menuBtn, "method 'back'");
    menuBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // On this screen the searchBtn id triggers save(), not a search.
    view = Utils.findRequiredView(source, R.id.searchBtn, "method 'save'");
    searchBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.avatarView, "method 'changeAvatar'");
    avatarViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.photoView, "method 'changePhoto'");
    photoViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.birthdayView, "method 'birthdayView'");
    birthdayViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.birthdayView();
      }
    });
    view = Utils.findRequiredView(source, R.id.locationView, "method 'locationView'");
    locationViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.locationView();
      }
    });
    view = Utils.findRequiredView(source, R.id.statusView, "method 'statusView'");
    statusViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.statusView();
      }
    });
    view = Utils.findRequiredView(source, R.id.emailView, "method 'emailView'");
    emailViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.emailView();
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneView, "method 'phoneView'");
    phoneViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.phoneView();
      }
    });
    view = Utils.findRequiredView(source, R.id.oldPasswordView, "method 'oldPasswordView'");
    oldPasswordViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.oldPasswordView();
      }
    });
    view = Utils.findRequiredView(source, R.id.newPasswordView, "method 'newPasswordView'");
    newPasswordViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.newPasswordView();
      }
    });
    view = Utils.findRequiredView(source, R.id.changePassword, "method 'changePassword'");
    changePasswordClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteProfile, "method 'deleteProfile'");
    deleteProfileClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteProfile();
      }
    });
    // Each divider pair is bound as one list. Both ids are required, so listFilteringNull finds no
    // null to remove here, and each list holds exactly two views.
    target.dividerEmail = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.dividerEmail1, "field 'dividerEmail'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dividerEmail2, "field 'dividerEmail'", ImageView.class));
    target.dividerPhone = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.dividerPhone1, "field 'dividerPhone'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.dividerPhone2, "field 'dividerPhone'", ImageView.class));
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind() fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before anything else is what lets the guard above catch any later call.
    this.target = null;

    // Nulling the activity's view fields lets the view tree be collected even if the activity
    // object lives on. Activity code that reads these fields after unbind() will see null.
    target.avatar = null;
    target.photo = null;
    target.sexTitle = null;
    target.sexMale = null;
    target.sexFemale = null;
    target.birthday = null;
    target.location = null;
    target.status = null;
    target.emailTitle = null;
    target.email = null;
    target.emailEdit = null;
    target.emailSend = null;
    target.phoneTitle = null;
    target.phone = null;
    target.phoneEdit = null;
    target.oldPasswordEdit = null;
    target.newPasswordEdit = null;
    target.phoneSend = null;
    target.scroll = null;
    target.appBar = null;
    target.dividerEmail = null;
    target.dividerPhone = null;

    // Listeners are removed before the references are dropped, so a late click on a still-attached
    // view cannot call into the unbound activity.
    sexMaleClick.setOnClickListener(null);
    sexMaleClick = null;
    sexFemaleClick.setOnClickListener(null);
    sexFemaleClick = null;
    locationClick.setOnClickListener(null);
    locationClick = null;
    statusClick.setOnClickListener(null);
    statusClick = null;
    emailSendClick.setOnClickListener(null);
    emailSendClick = null;
    phoneSendClick.setOnClickListener(null);
    phoneSendClick = null;
    menuBtnClick.setOnClickListener(null);
    menuBtnClick = null;
    searchBtnClick.setOnClickListener(null);
    searchBtnClick = null;
    avatarViewClick.setOnClickListener(null);
    avatarViewClick = null;
    photoViewClick.setOnClickListener(null);
    photoViewClick = null;
    birthdayViewClick.setOnClickListener(null);
    birthdayViewClick = null;
    locationViewClick.setOnClickListener(null);
    locationViewClick = null;
    statusViewClick.setOnClickListener(null);
    statusViewClick = null;
    emailViewClick.setOnClickListener(null);
    emailViewClick = null;
    phoneViewClick.setOnClickListener(null);
    phoneViewClick = null;
    oldPasswordViewClick.setOnClickListener(null);
    oldPasswordViewClick = null;
    newPasswordViewClick.setOnClickListener(null);
    newPasswordViewClick = null;
    changePasswordClick.setOnClickListener(null);
    changePasswordClick = null;
    deleteProfileClick.setOnClickListener(null);
    deleteProfileClick = null;
  }
}
