/*
 * Login screen that sends the typed login and password to AuthPresenter and, on success, sends the
 * push token, returns RESULT_OK and finishes. It also builds a two-step password-recovery flow:
 * one dialog asks for a login, another for a numeric key and a new password. Each dialog checks
 * its fields on the positive-button tap and calls the presenter only when the input passes. The
 * presenter is created and attached in onCreate, detached in every onDestroy, and its reference is
 * dropped only when the activity is finishing.
 */
package ru.galnozo.yaplakalcom.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.AuthInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.presenters.AuthPresenter;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;
import ru.galnozo.yaplakalcom.utils.PlatformComponentsKt;
import ru.galnozo.yaplakalcom.utils.Utils;

public class AuthActivity extends BaseActivity implements AuthInterface.View {

    @BindView(R.id.loginEdit)
    EditText loginEdit;

    @BindView(R.id.passEdit)
    EditText passEdit;

    @BindView(R.id.root)
    LinearLayout root;

    AuthPresenter presenter;

    @OnClick(R.id.enterBtn)
    void enterClick() {
        // The keyboard is hidden before the presenter call, so whatever the presenter shows next
        // is not covered by it.
        KeyboardUtil.dismisKeyboard(this);
        presenter.enterBtnClick(loginEdit.getText().toString(), passEdit.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 209 with RESULT_OK ends this screen through the same success
        // path as a direct login.
        if (requestCode == 209 && resultCode == RESULT_OK) {
            authSuccess();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void authSuccess() {
        // The push token is sent before finish(); RESULT_OK tells the calling screen that login
        // succeeded.
        PlatformComponentsKt.sendPushToken(this);
        KeyboardUtil.dismisKeyboard(this);
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.regBtn)
    void regClick() {
        presenter.openRegScreen();
    }

    @Override
    public void showForgotDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.recover_pass_title);
        alert.setMessage(R.string.recover_pass_body);
        alert.setCancelable(false);

        final EditText editText = new EditText(this);
        editText.setBackground(null);
        editText.setPadding(100,0,100,0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(0);
        params.setMarginEnd(0);
        editText.setLayoutParams(params);
        editText.setHint(R.string.recover_pass_hint);
        alert.setView(editText);

        // The button gets a null listener here and its real handler is set after show(). A handler
        // set through the builder would always dismiss the dialog, while the later one can keep it
        // open on empty input.
        alert.setPositiveButton(R.string.send, null);

        alert.setNegativeButton(R.string.cancel, null);

        alert.setOnDismissListener(dialog -> {
            KeyboardUtil.dismisKeyboard(this);
        });

        final AlertDialog alertDialog = alert.create();
        alertDialog.setOnShowListener(Utils.listener);
        alertDialog.show();
        // getButton only returns the button once the dialog has been shown, so this must follow
        // show().
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(view -> {
            // Empty input keeps the dialog open and shows a toast; otherwise the login goes to
            // presenter.forgotOpenNextDialog and the dialog closes.
            if (editText.getText().length() > 0) {
                presenter.forgotOpenNextDialog(editText.getText().toString());
                alertDialog.dismiss();
            } else
                Toast.makeText(AuthActivity.this, R.string.recover_pass_body, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void showNextForgotDialog(String login) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.change_pass_title);
        alert.setMessage(R.string.change_pass_body);
        alert.setCancelable(false);

        LinearLayout layout = new LinearLayout(this);
        // The same params object is later given to both input fields as well as the container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(0);
        params.setMarginEnd(0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);


        final EditText keyText = new EditText(this);
        keyText.setBackground(null);
        keyText.setPadding(100,40,100,40);
        keyText.setLayoutParams(params);
        keyText.setHint(R.string.change_pass_key);
        // The key field accepts digits only.
        keyText.setInputType(InputType.TYPE_CLASS_NUMBER);

        final EditText passText = new EditText(this);
        passText.setBackground(null);
        passText.setPadding(100,40,100,0);
        passText.setLayoutParams(params);
        passText.setHint(R.string.change_pass_pass);
        passText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        layout.addView(keyText);
        layout.addView(passText);

        alert.setView(layout);

        alert.setPositiveButton(R.string.send, null);

        alert.setNegativeButton(R.string.cancel, null);

        alert.setOnDismissListener(dialog -> {
            KeyboardUtil.dismisKeyboard(this);
        });

        final AlertDialog alertDialog = alert.create();
        alertDialog.setOnShowListener(Utils.listener);
        alertDialog.show();
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(view -> {
            // Checks run in order: the key must be non-empty, then the password must be at least 6
            // characters. For example, a 5-character password such as "abc12" shows the
            // password_length toast, and the dialog stays open for another try.
            if (keyText.getText().length() > 0) {
                if (passText.getText().length() > 5) {
                    KeyboardUtil.dismisKeyboard(this);
                    // The login captured from the first recovery step is sent along with the key
                    // and the new password.
                    presenter.forgotChangePassword(login, keyText.getText().toString(), passText.getText().toString());
                    alertDialog.dismiss();
                } else
                    Toast.makeText(AuthActivity.this, R.string.password_length, Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(AuthActivity.this, R.string.change_pass_key_error, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_layout);
        ButterKnife.bind(this);
        InsetsUtils.INSTANCE.makeAllInsets(root);
        PlatformComponentsKt.autoInitPush();
        // On a newly created activity the field is null, so a presenter is built; both branches
        // attach this view.
        if (presenter == null) {
            presenter = new AuthPresenter();
            presenter.attachView(this);
        } else
            presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached on every destroy; the presenter reference is cleared only when the
        // activity is really finishing.
        presenter.detachView();
        if (isFinishing())
            presenter = null;
    }

    @OnClick(R.id.forgotPass)
    void forgotPass () {
        presenter.forgotBtnClick();
    }

    @OnClick(R.id.nextBtn)
    void closeClick() {
        // The next button skips login through the presenter instead of returning a result here.
        presenter.skipAuth();
    }

    @Override
    public Activity getContext() {
        // Hands the presenter this activity as its Activity context.
        return this;
    }
}
