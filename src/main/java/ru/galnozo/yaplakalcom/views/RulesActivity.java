/*
 * Shows the forum rules. onCreate binds views, applies insets, hides the error layout and shows a
 * non-cancellable progress dialog, then loads the rules through the API. On success, the content
 * of the first info entry is rendered as HTML into the text view. On an unsuccessful response or a
 * failure, the dialog closes and a toast reports the error. The menu button finishes the screen,
 * and onDestroy dismisses the dialog in case loading is still running.
 */
package ru.galnozo.yaplakalcom.views;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import ru.galnozo.yaplakalcom.models.InfoResult;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.Utils;

public class RulesActivity extends BaseActivity {

    @BindView(R.id.infoTxt)
    TextView text;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.rootAbout)
    View rootAbout;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rules_layout);
        ButterKnife.bind(this);
        InsetsUtils.INSTANCE.makeAllInsets(appBar, rootAbout);
        errorLayout.setVisibility(View.GONE);
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.waiting));
        // Not cancellable, so the back key cannot close the dialog while the rules load; only the
        // callbacks or onDestroy dismiss it.
        pd.setCancelable(false);
        pd.show();
        App.getApi().loadRules().enqueue(new Callback<InfoResult>() {
            @Override
            public void onResponse(Call<InfoResult> call, Response<InfoResult> response) {
                pd.dismiss();
                if (response.isSuccessful()) {
                    // Only element 0 of the info list is shown, and its content is treated as
                    // HTML.
                    Utils.setTextViewHTMLThrid(text, response.body().getInfo().get(0).getContent());
                } else {
                    Toast.makeText(RulesActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<InfoResult> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(RulesActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The rules may still be loading. Their dialog goes with the screen.
        pd.dismiss();
        super.onDestroy();
    }

    @OnClick({R.id.menuBtn})
    void finishView() {
        finish();
    }
}
