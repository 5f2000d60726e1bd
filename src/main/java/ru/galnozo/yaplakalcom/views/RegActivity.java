/*
 * Registration screen: collects login, password and e-mail, plus acceptance of the rules through a
 * toggle. onCreate sets the layout, binds the views and attaches a RegPresenter; onDestroy
 * detaches it and drops it when the activity is finishing. User actions go to the presenter, which
 * answers through the RegInterface.View methods: regSuccess() closes the screen with RESULT_OK,
 * and showEmailKeyAlert() asks for the e-mail confirmation key.
 */
package ru.galnozo.yaplakalcom.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.RegInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.presenters.RegPresenter;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;
import ru.galnozo.yaplakalcom.utils.PlatformComponentsKt;
import ru.galnozo.yaplakalcom.utils.Utils;

public class RegActivity extends BaseActivity implements RegInterface.View {

    @BindView(R.id.loginEdit)
    TextInputEditText loginEdit;
    @BindView(R.id.passwordEdit)
    TextInputEditText passEdit;
    @BindView(R.id.mailEdit)
    TextInputEditText emailEdit;
    @BindView(R.id.rules_toggie)
    ToggleButton toggle;
    @BindView(R.id.root)
    LinearLayout root;

    /**
     * Created and attached in onCreate, detached in onDestroy.
     */
    RegPresenter presenter;

    @OnCheckedChanged(R.id.rules_toggie)
    void changeState(boolean isChecked) {
        // The presenter learns of both checking and unchecking; only checking opens the rules
        // dialog.
        presenter.changeRulesChekedState(isChecked);

        if (isChecked) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.rules_read));
            // "Read" opens RulesActivity and leaves the toggle checked.
            builder.setPositiveButton(R.string.read, (dialogInterface, i) -> {
                startActivity(new Intent(RegActivity.this, RulesActivity.class));
            });
            // A null listener lets the negative button just dismiss the dialog.
            builder.setNegativeButton(R.string.close, null);

            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(Utils.listener);
            dialog.show();
        }

    }

    @OnClick(R.id.regBtn)
    void regBtnClick() {
        KeyboardUtil.dismisKeyboard(this);
        // The raw field texts are passed untrimmed; any validation is left to the presenter.
        presenter.regBtnClick(loginEdit.getText().toString(), passEdit.getText().toString(),
                emailEdit.getText().toString());
    }

    @OnClick(R.id.rules_view)
    void rulesClick() {
        // Flipping the toggle fires its checked-change listener, so tapping the rules row acts
        // like tapping the toggle, dialog included.
        toggle.setChecked(!toggle.isChecked());
    }

    @OnClick(R.id.backBtn)
    void finishView() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.auth_reg_layout);
        ButterKnife.bind(this);

        InsetsUtils.INSTANCE.makeAllInsets(root);

        if (presenter == null) {
            presenter = new RegPresenter();
            presenter.attachView(this);
        } else {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is always detached, but the presenter is discarded only when the activity is
        // finishing.
        presenter.detachView();

        if (isFinishing()) {
            presenter = null;
        }

    }

    @Override
    public void regSuccess() {
        // Sends the push token, hides the keyboard, then reports RESULT_OK to the caller and
        // finishes.
        PlatformComponentsKt.sendPushToken(this);
        KeyboardUtil.dismisKeyboard(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showEmailKeyAlert() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.change_pass_title);
        b.setMessage(R.string.change_pass_key_body);
        // Not cancelable, so the user must choose approve or later.
        b.setCancelable(false);

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lParams.setMarginStart(0);
        lParams.setMarginEnd(0);

        EditText key = new EditText(this);
        key.setBackground(null);
        // Padding values are raw pixels, not dp.
        key.setPadding(100, 40, 100, 40);
        key.setLayoutParams(lParams);
        key.setHint(R.string.change_pass_key);
        // Numeric input class, so a digit keyboard is shown.
        key.setInputType(InputType.TYPE_CLASS_NUMBER);
        b.setView(key);

        // No listener here: a default button click would always dismiss the dialog, so the real
        // handler is installed on the button after show().
        b.setPositiveButton(R.string.approve_account, null);

        // "Later" skips the key and completes registration exactly as a success does.
        b.setNegativeButton(R.string.approve_account_later, (dialogInterface, i) -> {
            regSuccess();
        });

        AlertDialog alertDialog = b.create();
        alertDialog.setOnShowListener(Utils.listener);
        alertDialog.show();

        // getButton() returns the button only after show(), which is why this comes after
        // alertDialog.show().
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(v -> {
            // Only emptiness is checked: an empty field shows a toast and keeps the dialog open,
            // while any digits are sent and the dialog closes.
            if (key.getText().length() > 0) {
                presenter.sendEmailKey(key.getText().toString());
                alertDialog.dismiss();
            } else {
                Toast.makeText(this, R.string.change_pass_key_error, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
