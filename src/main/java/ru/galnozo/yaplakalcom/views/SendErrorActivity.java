/*
 * Lets the user send an error report made of a contact e-mail and a message. It uses the same
 * layout as ReportUserActivity but makes the mail field visible. onResume focuses the mail field
 * and opens the keyboard after a short delay. save requires both fields filled and a valid
 * address, then posts the report under a progress dialog. The callback closes the dialog, shows
 * the result in a toast and leaves the screen on success; onDestroy dismisses a dialog that is
 * still open.
 */
package ru.galnozo.yaplakalcom.views;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;
import ru.galnozo.yaplakalcom.utils.Utils;

public class SendErrorActivity extends BaseActivity {

    @BindView(R.id.mail)
    EditText mail;
    @BindView(R.id.message)
    EditText message;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    /**
     * Created anew on each send and null until the first one, hence the check in onDestroy.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_error_layout);
        ButterKnife.bind(this);
        InsetsUtils.INSTANCE.makeStatusBarInsets(appBar);
        // The shared layout does not show this field on its own; ReportUserActivity leaves it as
        // it is.
        mail.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 400 ms after every resume, including a return from another screen, so the mail
        // field takes focus and the keyboard opens each time.
        mail.postDelayed(() -> {
            mail.requestFocus();
            KeyboardUtil.showKeyboard(SendErrorActivity.this, mail);
        }, 400);
    }

    @Override
    protected void onDestroy() {
        // The report may still be in flight. Its dialog goes with the screen.
        if (pd != null) pd.dismiss();
        super.onDestroy();
    }

    @OnClick({R.id.backBtn})
    void back() {
        KeyboardUtil.dismisKeyboard(this);
        finish();
    }

    @OnClick({R.id.saveBtn})
    void save() {
        // Both fields must be non-empty before the address is checked. An empty field shows
        // report_error; a bad address shows reg_error_mail_validate.
        if (mail.length() > 0 && message.length() > 0) {
            if (Utils.validateEmailAddress(mail.getText().toString())) {
                KeyboardUtil.dismisKeyboard(this);
                pd = new ProgressDialog(this);
                pd.setMessage(getString(R.string.waiting));
                pd.setIndeterminate(true);
                pd.show();
                App.getApi().report(mail.getText().toString(), message.getText().toString()).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        pd.dismiss();
                        if (response.isSuccessful()) {
                            // pd.getContext() is this activity, the context the dialog was built
                            // with.
                            Toast.makeText(pd.getContext(), R.string.report_sucessful, Toast.LENGTH_SHORT).show();
                            // back also hides the keyboard before closing the screen.
                            back();
                        } else {
                            Toast.makeText(pd.getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        pd.dismiss();
                        Toast.makeText(pd.getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(SendErrorActivity.this, R.string.reg_error_mail_validate, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.report_error, Toast.LENGTH_SHORT).show();
        }
    }
}
