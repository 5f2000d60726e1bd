/*
 * Start-up step run before the app moves on. After a two-second delay it reports completion to the
 * host straight away when no saved login exists. Otherwise it shows a spinner while a settings
 * request refreshes the stored user. The host must implement UserAuth, and its actionDone marks
 * the end of this step, including after a failed request.
 */
package ru.galnozo.yaplakalcom.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.base.UserAuth;
import ru.galnozo.yaplakalcom.models.SettingsResult;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

public class LoginFragment extends Fragment {

    ProgressBar pb;
    UserAuth auth;
    boolean isUserAuth = false;

    public static LoginFragment getInstance(){
        return new LoginFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach, with a message naming the host, if the host cannot receive
            // actionDone.
            auth = (UserAuth) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement UserAuth");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        pb = view.findViewById(R.id.pb);
        // Multiplying by opaque white leaves the spinner's own colours unchanged; it starts
        // hidden.
        pb.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
        pb.setVisibility(View.INVISIBLE);
        isUserAuth = SharedPrefUtil.isUserAuth(getContext());
        // For a logged-in user the delay only reveals the spinner and actionDone comes from the
        // request callback; otherwise the delay alone decides when to continue.
        new Handler().postDelayed(() -> {
            if (isUserAuth) {
                if(pb!=null){
                    pb.setVisibility(View.VISIBLE);
                }
            } else {
                auth.actionDone();
            }
        }, 2000);
        if (isUserAuth){
            App.getApi().settings().enqueue(new Callback<SettingsResult>() {
                @Override
                public void onResponse(Call<SettingsResult> call, Response<SettingsResult> response) {
                    // The user is updated only on success, but actionDone runs either way, so an
                    // error status still ends this step.
                    if (response.isSuccessful()){
                        App.updateUser(response.body().getUser());
                        App.loginSuccess();
                    }
                    auth.actionDone();
                }

                @Override
                public void onFailure(Call<SettingsResult> call, Throwable t) {
                    // The toast is shown only while the fragment is visible and attached, because
                    // the failure may arrive after it has left the screen.
                    if (isVisible() && getContext() != null) {
                        Toast.makeText(getContext(), R.string.auth_error, Toast.LENGTH_SHORT).show();
                    }
                    if (auth != null){
                        auth.actionDone();
                    }
                }
            });
        }
        return view;
    }
}
