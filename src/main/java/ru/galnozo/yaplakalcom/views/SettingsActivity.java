/*
 * Runs the profile settings screen as the passive view of SettingsPresenter. User actions such as
 * row taps, dialog input, the sex toggle and the save, back and delete buttons are forwarded to
 * the presenter, and the presenter calls back through the SettingsInterface.View methods here to
 * fill in fields, mark the chosen sex, show or hide the phone and email confirmation blocks, and
 * close the screen. onCreate binds the views, attaches the presenter and then calls
 * presenter.initView, so any setter the presenter calls finds its views in place. The birthday
 * picker keeps a shared calendar and dialog that are created on first use and reused afterwards.
 */
package ru.galnozo.yaplakalcom.views;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.SettingsInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.Profile;
import ru.galnozo.yaplakalcom.presenters.SettingsPresenter;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.HtmlTextParser;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.utils.Utils;

public class SettingsActivity extends BaseActivity implements SettingsInterface.View {

    /**
     * Set in onCreate and detached in onDestroy. The reference is dropped only when the activity
     * is really finishing.
     */
    SettingsPresenter presenter;
    /**
     * Stays null until showBirthdayAlert runs for the first time. After that it holds the date
     * shown in the picker, and dateListner writes the picked date into it.
     */
    private Calendar calendar;
    /**
     * Built once in showBirthdayAlert and reused on later calls, so the limit on the newest date
     * is fixed when it is first built.
     */
    private DatePickerDialog dialog;

    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @BindView(R.id.scroll)
    ScrollView scroll;

    @BindView(R.id.photo)
    ImageView photo;
    @BindView(R.id.oldPasswordEdit)
    EditText oldPasswordEdit;
    @BindView(R.id.newPasswordEdit)
    EditText newPasswordEdit;
    @BindView(R.id.emailEdit)
    EditText emailEdit;
    @BindView(R.id.phoneEdit)
    EditText phoneEdit;
    @BindView(R.id.sexMale)
    TextView sexMale;
    @BindView(R.id.sexFemale)
    TextView sexFemale;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.birthday)
    TextView birthday;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.emailSend)
    TextView emailSend;
    @BindView(R.id.phoneSend)
    TextView phoneSend;
    @BindView(R.id.emailTitle)
    TextView emailTitle;
    @BindView(R.id.phoneTitle)
    TextView phoneTitle;
    @BindView(R.id.sexTitle)
    TextView sexTitle;

    /**
     * Loaded in onCreate and drawn at the end of whichever sex label is selected.
     */
    Drawable acceptDrawable;

    /**
     * Holds the two dividers around the phone code field, at index 0 and 1. They are shown and
     * hidden together with phoneEdit.
     */
    @BindViews({R.id.dividerPhone1, R.id.dividerPhone2})
    List<ImageView> dividerPhone;
    @BindViews({R.id.dividerEmail1, R.id.dividerEmail2})
    List<ImageView> dividerEmail;

    /**
     * Copies the picked date into the shared calendar, formats it with TimeUtil's archive pattern
     * and passes the string to the presenter. monthOfYear is zero-based like Calendar.MONTH, so it
     * goes in unchanged. This depends on calendar having been created by showBirthdayAlert before
     * the picker opens.
     */
    private DatePickerDialog.OnDateSetListener dateListner = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            presenter.setBirthday(TimeUtil.getDayWithArchivePattern(calendar.getTime()));
        }
    };

    /**
     * Links the password fields through the keyboard: Next on the old password moves focus to the
     * new one, and Done on the new one hides the keyboard.
     */
    private void initView() {
        oldPasswordEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                newPasswordEdit.requestFocus();
            }
            // Returning false lets the system's default handling of the editor action go ahead as
            // well.
            return false;
        });
        newPasswordEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtil.dismisKeyboard(this, newPasswordEdit);
            }
            return false;
        });
    }

    /**
     * With a profile, the result intent carries it under the "profile" extra. Without one, only
     * the code is set. back() passes 0, which is Activity.RESULT_CANCELED, together with null.
     */
    @Override
    public void finish(int resultCode, Profile profile) {
        if (profile != null) {
            Intent intent = new Intent();
            intent.putExtra("profile", profile);
            setResult(resultCode, intent);
        } else {
            setResult(resultCode);
        }
        finish();
    }

    @Override
    public void showBirthdayAlert(String birthday) {
        // On first use, the calendar and picker are created at the current date. The maximum date
        // is set to that moment, so days after it cannot be picked.
        if (dialog == null) {
            calendar = Calendar.getInstance();
            dialog = new DatePickerDialog(this,
                    dateListner,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        }
        // Only a real value is parsed, and it must be in "yyyy-MM-dd" form. Null, "" and the
        // not_presented placeholder leave the calendar and the picker as they are.
        if (birthday != null && !birthday.equals("") && !birthday.equals(getString(R.string.not_presented))) {
            // Example: "1990-05-17" gives updateDate(1990, 4, 17), because Calendar.MONTH counts
            // from zero.
            Date d = TimeUtil.stringToDate(birthday, "yyyy-MM-dd");
            calendar.setTime(d);
            dialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        // When there is no real value, the picker opens on the last date it showed, or on today
        // the first time.
        dialog.show();
    }

    @Override
    public void showPhoneAlert() {
        // Shows a dialog that cannot be cancelled by touching outside, with a phone field whose
        // text is always kept starting with '+'.
        AlertDialog.Builder alert = new AlertDialog.Builder(
                this);

        alert.setMessage(R.string.input_new_phone);
        alert.setCancelable(false);

        final EditText input = new EditText(this);
        input.setBackground(null);
        input.setPadding(100, 20, 100, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(0);
        lp.setMarginEnd(0);
        input.setLayoutParams(lp);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setSingleLine(true);
        input.setHint(R.string.phone_current);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // keep the number starting with '+'
                if (s.length() == 0) {
                    // s is empty here, so the text becomes just "+" and the cursor goes after it.
                    // The setText call runs the watcher again, but the new text starts with '+',
                    // so that second pass does nothing.
                    input.setText("+" + s);
                    input.setSelection(s.length() + 1);
                }else if (s.charAt(0) != '+'){
                    // The characters in front of a misplaced '+' are moved to the end. For
                    // example, "7+123" gives n=1, which becomes "+" + "123" + "7" = "+1237". Text
                    // with no '+', such as "123", becomes "+123". The resulting text starts with
                    // '+', so the nested call this setText triggers makes no further change.
                    int n = s.toString().indexOf("+");
                    String text = n < 0
                            ? "+" + s
                            : "+" + s.toString().substring(n + 1, s.length()) + s.toString().substring(0, n);
                    input.setText(text);
                    input.setSelection(text.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefills "+" with the cursor after it. This passes through the watcher unchanged.
        input.setText("+");
        input.setSelection(1);
        alert.setView(input);

        // The listener is left null here and the real handler is attached after show(). That
        // replaces the auto-dismiss, so the dialog stays open on invalid input.
        alert.setPositiveButton(R.string.send, null);

        alert.setNegativeButton(R.string.cancel,
                (dialog, whichButton) -> {
                    KeyboardUtil.dismisKeyboard(SettingsActivity.this, input);
                });

        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(Utils.listener);
        dialog.show();
        // The positive button is only available once the dialog has been shown. This is why the
        // click handler is attached after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (input.getText().length() > 0) {
                KeyboardUtil.dismisKeyboard(this, input);
                dialog.dismiss();
                presenter.changePhone(input.getText().toString());
            } else {
                Toast.makeText(this, R.string.input_new_phone, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showEmailAlert() {
        // Works like the phone dialog without the '+' watcher. Any non-empty text goes to
        // presenter.changeEmail. Empty text shows a toast and keeps the dialog open.
        AlertDialog.Builder alert = new AlertDialog.Builder(
                this);

        alert.setMessage(R.string.input_new_email);
        alert.setCancelable(false);

        final EditText input = new EditText(this);
        input.setBackground(null);
        input.setPadding(100, 20, 100, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(0);
        lp.setMarginEnd(0);
        input.setLayoutParams(lp);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setSingleLine(true);
        input.setHint(R.string.e_mail);
        alert.setView(input);


        alert.setPositiveButton(R.string.send, null);

        alert.setNegativeButton(R.string.cancel,
                (dialog, whichButton) -> KeyboardUtil.dismisKeyboard(SettingsActivity.this, input));

        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(Utils.listener);
        dialog.show();
        // The dialog only closes when the field is not empty, because the auto-dismiss was
        // replaced by this handler.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (input.getText().length() > 0) {
                KeyboardUtil.dismisKeyboard(this, input);
                dialog.dismiss();
                presenter.changeEmail(input.getText().toString());
            } else {
                Toast.makeText(this, R.string.input_new_email, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showStatusAlert(String status) {
        // The field is prefilled with the current status, converted from HTML with images dropped.
        // This is skipped when the status is null, empty or the not_presented placeholder.
        AlertDialog.Builder alert = new AlertDialog.Builder(
                this);

        alert.setMessage(R.string.new_status);
        alert.setCancelable(false);

        final EditText input = new EditText(this);
        if (status != null && !status.equals("") && !status.equals(getString(R.string.not_presented))) {
            input.setText(HtmlTextParser.fromHtmlDropImg(status));
        }
        input.setBackground(null);
        input.setPadding(100, 20, 100, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(0);
        lp.setMarginEnd(0);
        input.setLayoutParams(lp);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setSingleLine(true);
        input.setHint(R.string.status_string);
        alert.setView(input);
        // This handler uses the normal auto-dismiss, so an empty field just closes the dialog
        // without calling the presenter.
        alert.setPositiveButton(R.string.ok,
                (dialog, whichButton) -> {
                    KeyboardUtil.dismisKeyboard(this, input);
                    if (input.getText().length() > 0) {
                        presenter.setStatus(input.getText().toString());
                    }
                });

        alert.setNegativeButton(R.string.close,
                (dialog, whichButton) -> KeyboardUtil.dismisKeyboard(SettingsActivity.this, input));

        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(Utils.listener);
        dialog.show();
    }

    @Override
    public void showLocationAlert(String location) {
        // Same pattern as the status dialog. It prefills from the current location, and on OK it
        // sends only non-empty text to presenter.setLocation.
        AlertDialog.Builder alert = new AlertDialog.Builder(
                this);

        alert.setMessage(R.string.where_ary_you);
        alert.setCancelable(false);

        final EditText input = new EditText(this);
        if (location != null && !location.equals("") && !location.equals(getString(R.string.not_presented))) {
            input.setText(HtmlTextParser.fromHtmlDropImg(location));
        }
        input.setBackground(null);
        input.setPadding(100, 20, 100, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(0);
        lp.setMarginEnd(0);
        input.setLayoutParams(lp);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setSingleLine(true);
        input.setHint(R.string.location);
        alert.setView(input);
        alert.setPositiveButton(R.string.ok,
                (dialog, whichButton) -> {
                    KeyboardUtil.dismisKeyboard(SettingsActivity.this, input);
                    if (input.getText().length() > 0) {
                        presenter.setLocation(input.getText().toString());
                    }
                });

        alert.setNegativeButton(R.string.close,
                (dialog, whichButton) -> {
                    KeyboardUtil.dismisKeyboard(SettingsActivity.this, input);
                });

        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(Utils.listener);
        dialog.show();
    }

    /**
     * Hides the phone code field, both of its dividers and the send button, then hides the
     * keyboard.
     */
    @Override
    public void hideApprovePhoneBlock() {
        phoneEdit.setVisibility(View.GONE);
        dividerPhone.get(0).setVisibility(View.GONE);
        dividerPhone.get(1).setVisibility(View.GONE);
        phoneSend.setVisibility(View.GONE);
        dismissKeyboard();
    }

    @Override
    public void hideApproveEmailBlock() {
        emailEdit.setVisibility(View.GONE);
        dividerEmail.get(0).setVisibility(View.GONE);
        dividerEmail.get(1).setVisibility(View.GONE);
        emailSend.setVisibility(View.GONE);
        dismissKeyboard();
    }

    /**
     * Shows the phone code block. The send button starts as "send code again" and switches to
     * "send accepted" while the code field holds any text. Each call adds one more TextWatcher to
     * phoneEdit.
     */
    @Override
    public void showApprovePhoneBlock() {
        phoneEdit.setVisibility(View.VISIBLE);
        dividerPhone.get(0).setVisibility(View.VISIBLE);
        dividerPhone.get(1).setVisibility(View.VISIBLE);
        phoneSend.setVisibility(View.VISIBLE);
        phoneSend.setText(R.string.send_code_again);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    phoneSend.setText(R.string.send_accepted);
                } else {
                    phoneSend.setText(R.string.send_code_again);
                }
            }
        });
        dismissKeyboard();
    }

    @OnClick(R.id.phoneSend)
    void phoneSend(){
        // Sends the typed code together with the phone number currently shown in the phone label.
        presenter.approvePhone(phoneEdit.getText().toString(), phone.getText().toString());
    }

    /**
     * Mirrors showApprovePhoneBlock for the email code field and its send button.
     */
    @Override
    public void showApproveEmailBlock() {
        emailEdit.setVisibility(View.VISIBLE);
        dividerEmail.get(0).setVisibility(View.VISIBLE);
        dividerEmail.get(1).setVisibility(View.VISIBLE);
        emailSend.setVisibility(View.VISIBLE);
        emailSend.setText(R.string.send_code_again);
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    emailSend.setText(R.string.send_accepted);
                } else {
                    emailSend.setText(R.string.send_code_again);
                }
            }
        });
        dismissKeyboard();
    }

    @OnClick(R.id.emailSend)
    void emailSend(){
        // Only the typed code is passed. Unlike phoneSend, the email address is not sent.
        presenter.approveEmail(emailEdit.getText().toString());
    }

    /**
     * The status row and the status text both route to the same presenter handler.
     */
    @OnClick({R.id.statusView, R.id.status})
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void statusView() {
        presenter.statusClick();
    }

    @OnClick({R.id.locationView, R.id.location})
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void locationView() {
        presenter.locationClick();
    }

    @OnClick(R.id.birthdayView)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void birthdayView() {
        presenter.birthdayClick();
    }

    /**
     * The flag passed to openPhotoChangeAlert picks the image: false for the profile photo and
     * true for the avatar.
     */
    @OnClick(R.id.photoView)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void changePhoto() {
        presenter.openPhotoChangeAlert(false);
    }

    @OnClick(R.id.avatarView)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void changeAvatar() {
        presenter.openPhotoChangeAlert(true);
    }

    /**
     * The phone and email rows open their dialogs directly, without going through the presenter.
     */
    @OnClick(R.id.phoneView)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void phoneView() {
        showPhoneAlert();
    }

    @OnClick(R.id.emailView)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void emailView() {
        showEmailAlert();
    }

    @OnClick(R.id.sexMale)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void setSexMale() {
        presenter.setSex(true);
    }

    @OnClick(R.id.sexFemale)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void setSexFemale() {
        presenter.setSex(false);
    }

    /**
     * The button with the searchBtn id acts as save here.
     */
    @OnClick(R.id.searchBtn)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void save() {
        presenter.saveData();
    }

    /**
     * The button with the menuBtn id closes the screen with result code 0 and no profile.
     */
    @OnClick(R.id.menuBtn)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void back() {
        finish(0, null);
    }

    /**
     * Deleting the profile takes two steps. First comes this confirmation, then the password
     * dialog. Cancel just closes the confirmation.
     */
    @OnClick(R.id.deleteProfile)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void deleteProfile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alert_text_delete_profile_settings);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.alert_ok_delete_profile_settings, (dialogInterface, i) ->
                inputPasswordForDeleteProfile());
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @OnClick(R.id.changePassword)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void changePassword(){
        // Passes both raw strings. No checks are made here.
        presenter.changePassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
    }

    @OnClick(R.id.oldPasswordView)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void oldPasswordView(){
        oldPasswordEdit.requestFocus();
    }

    @OnClick(R.id.newPasswordView)
    @SuppressWarnings({"OptionalGetWithoutIsPresent", "unused"})
    void newPasswordView(){
        newPasswordEdit.requestFocusFromTouch();
    }

    /**
     * Asks for the password that confirms profile deletion. Unlike the other input dialogs, the
     * field uses MATCH_PARENT width and a larger top padding. An empty password closes the dialog
     * without calling the presenter.
     */
    private void inputPasswordForDeleteProfile() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                this);

        alert.setMessage(R.string.auth_pass_error);
        alert.setCancelable(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(0);
        lp.setMarginEnd(0);
        final EditText input = new EditText(this);
        input.setBackground(null);
        input.setPadding(100, 40, 100, 0);
        input.setLayoutParams(lp);
        input.setHint(R.string.password);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alert.setView(input);
        alert.setPositiveButton(R.string.ok,
                (dialog, whichButton) -> {
                    KeyboardUtil.dismisKeyboard(SettingsActivity.this, input);
                    if (input.getText().length() > 0) {
                        presenter.deleteProfile(input.getText().toString());
                    }
                });

        alert.setNegativeButton(R.string.close,
                (dialog, whichButton) -> {
                    KeyboardUtil.dismisKeyboard(SettingsActivity.this, input);
                });

        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(Utils.listener);
        dialog.show();
    }

    /**
     * Only one sex label shows acceptDrawable at a time. Setting one label and clearing the other
     * keeps the selection looking exclusive.
     */
    @Override
    public void setFemaleActive() {
        sexFemale.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, acceptDrawable, null);
        sexMale.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public void setMaleActive() {
        sexMale.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, acceptDrawable, null);
        sexFemale.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * colorRes is a color resource id, resolved here through getResources().getColor.
     */
    @Override
    public void setEmailTitle(int titleRes, int colorRes) {
        emailTitle.setText(titleRes);
        emailTitle.setTextColor(getResources().getColor(colorRes));
    }

    @Override
    public void setPhoneTitle(int titleRes, int colorRes) {
        phoneTitle.setText(titleRes);
        phoneTitle.setTextColor(getResources().getColor(colorRes));
    }

    @Override
    public void setSexTitle(int titleRes) {
        sexTitle.setText(titleRes);
    }

    /**
     * For a gallery pick, the returned Uri goes to the crop step, and a missing Uri shows a "not
     * found" toast instead. For a camera capture, null is passed rather than reading data. Other
     * request codes, and results that are not RESULT_OK, only reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data.getData() != null) {
                presenter.openCropView(data.getData());
            } else {
                Toast.makeText(this, R.string.error_not_found, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == Constants.GET_PHOTO_FROM_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            presenter.openCropView(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The order matters here. Views are bound before the insets are applied and before the
     * presenter is attached. acceptDrawable and the local listeners are set up before
     * presenter.initView, so any setter the presenter calls during that step finds them ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        ButterKnife.bind(this);
        InsetsUtils.INSTANCE.makeAllInsets(appBar, scroll);

        if (presenter == null) {
            presenter = new SettingsPresenter();
            presenter.attachView(this);
        } else {
            presenter.attachView(this);
        }
        acceptDrawable = getResources().getDrawable(R.drawable.accept_blue);
        initView();
        presenter.initView();
    }

    /**
     * The view is always detached, so the presenter holds no destroyed activity. The presenter
     * itself is dropped only when the activity is finishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (isFinishing()) {
            presenter = null;
        }
    }

    /**
     * Hands the permission result to the presenter before the default handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        presenter.onPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void scrollTop() {
        scroll.scrollTo(0, 0);
    }

    /**
     * Disk and memory caching are both turned off, so a new image at the same address is loaded
     * again rather than served stale. The image is cropped to a circle, and the placeholder shows
     * while it loads.
     */
    @Override
    public void setAvatar(String avatar) {
        GlideApp.with(this)
                .load(avatar)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .skipMemoryCache(true)
                .placeholder(R.drawable.user_placeholder)
                .into(this.avatar);
    }

    @Override
    public void setEmail(String email) {
        this.email.setText(email);
    }

    @Override
    public void setPhone(String phone) {
        this.phone.setText(phone);
    }

    @Override
    public void setBirthday(String birthday) {
        this.birthday.setText(birthday);
    }

    /**
     * Location and status may contain HTML, so they go through Utils.setTextViewHTML. Email, phone
     * and birthday are set as plain text.
     */
    @Override
    public void setLocation(String location) {
        Utils.setTextViewHTML(this.location, location);
    }

    @Override
    public void setStatus(String status) {
        Utils.setTextViewHTML(this.status, status);
    }

    /**
     * Loads the profile photo with the same no-cache, circle-crop settings as setAvatar.
     */
    @Override
    public void setPhoto(String photo) {
        GlideApp.with(this)
                .load(photo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .skipMemoryCache(true)
                .placeholder(R.drawable.user_placeholder)
                .into(this.photo);
    }

    /**
     * Empties both password fields, removes focus from them and hides the keyboard.
     */
    @Override
    public void cleanChangePasswordFiled() {
        oldPasswordEdit.setText("");
        oldPasswordEdit.clearFocus();
        newPasswordEdit.setText("");
        newPasswordEdit.clearFocus();
        dismissKeyboard();
    }

    /**
     * Hides the keyboard through KeyboardUtil using only the activity, not a specific view.
     */
    @Override
    public void dismissKeyboard() {
        KeyboardUtil.dismisKeyboard(this);
    }
}
