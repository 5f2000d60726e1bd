/*
 * Shows the about screen. onCreateView inflates the layout, shows a progress dialog and requests
 * the info text. The first returned entry's content is rendered as HTML into infoTxt, and a toast
 * is shown on any failure. A click on the error layout opens an external link chosen by the
 * device's UI mode. getInstance returns a new fragment with no arguments.
 */
package ru.galnozo.yaplakalcom.fragments;

import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.Info;
import ru.galnozo.yaplakalcom.models.InfoResult;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.SendErrorActivity;

public class AboutFragment extends Fragment {

    public static AboutFragment getInstance() {
        return new AboutFragment();
    }

    private void openErrorReport(View view) {
        getContext().startActivity(new Intent(getContext(), SendErrorActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.about_layout, container, false);


        TextView infoTxt = fragmentView.findViewById(R.id.infoTxt);

        // Shown before the request starts. Both callbacks dismiss it, on success and on failure,
        // unless the fragment has left its activity by then (the dialog was cancelled to leave, or
        // went with its window).
        ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage(getString(R.string.waiting));
        pd.show();

        App.getApi().loadInfo().enqueue(new Callback<InfoResult>() {
            @Override
            public void onResponse(Call<InfoResult> call, Response<InfoResult> response) {
                // Once the fragment is detached getContext() is null, and returning here avoids
                // touching the dialog and creating toasts with no context.
                if (getContext() == null) return;
                pd.dismiss();
                if (response.isSuccessful()) {
                    // Only the first Info entry is used; this expects a non-null body whose list
                    // has at least one element.
                    Info info = response.body().getInfo().get(0);

                    Utils.setTextViewHTMLThrid(infoTxt, info.getContent());
                }
                else {
                    Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<InfoResult> call, Throwable t) {
                if (getContext() == null) return;
                pd.dismiss();
                Toast.makeText(getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });

        fragmentView.findViewById(R.id.error_layout).setOnClickListener( v -> {
            Intent intent;
            Context context = v.getContext();
            String url;
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            // On a television UI mode one encoded address is decoded, and on other devices the
            // other one is. The decoding happens on each click.
            if (Configuration.UI_MODE_TYPE_TELEVISION == uiModeManager.getCurrentModeType()) {
                url = new String(Base64.decode("aHR0cHM6Ly9zdHJhbm5pa21vZHoubWUv", Base64.DEFAULT));
            } else {
                url = new String(Base64.decode("aHR0cHM6Ly90Lm1lL2FsZXhzdHJhbm5pa2xpdGU=", Base64.DEFAULT));
            }
            Uri uriUrl = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW).setData(uriUrl);
            // The link is launched as a new task so that the external app opens outside this
            // activity's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        });

        return fragmentView;
    }
}
