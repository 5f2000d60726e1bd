/*
 * Lets the user write a complaint about another user and send it together with the user id passed
 * in the launching intent. onCreate keeps the screen only when the "userID" extra is present, and
 * binds views only in that case; otherwise it finishes at once. save requires a non-empty message,
 * shows a progress dialog and posts the report. The callback hides the dialog, shows the outcome
 * in a toast and, on success, leaves through back.
 */
package ru.galnozo.yaplakalcom.views;

import android.app.ProgressDialog;
import android.os.Bundle;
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

public class ReportUserActivity extends BaseActivity {

    @BindView(R.id.message)
    EditText message;
    @BindView(R.id.appBar)
    AppBarLayout appBar;

    /**
     * User id read from the "userID" extra and sent with every report. It is set only on the path
     * that also binds views, so save, which needs bound views, runs only after it has been read.
     */
    private String id;
    /**
     * Created anew on each send in save and null until the first one, which is why onDestroy
     * checks it.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_error_layout);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("userID")) {
                id = getIntent().getExtras().getString("userID");
                // Views are bound only here, after the id check; when the screen finishes instead,
                // the fields stay unbound.
                ButterKnife.bind(this);
                InsetsUtils.INSTANCE.makeStatusBarInsets(appBar);
                return;
            }
        }
        // Reached when the intent has no extras or no "userID" key.
        finish();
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
        // An empty message sends nothing and only shows the report_error toast.
        if (message.length() > 0) {
            KeyboardUtil.dismisKeyboard(this);
            pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.waiting));
            pd.setIndeterminate(true);
            pd.show();
            App.getApi().reportUser(message.getText().toString(), id).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    pd.dismiss();
                    if (response.isSuccessful()) {
                        // pd.getContext() is this activity, the context the dialog was built with.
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
            Toast.makeText(this, R.string.report_error, Toast.LENGTH_SHORT).show();
        }
    }
}
