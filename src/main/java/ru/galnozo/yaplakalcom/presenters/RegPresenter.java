/*
 * Drives two-step registration: validating the form and creating the account, then confirming the
 * email key. regBtnClick checks the input locally and stops at the first failing check with a
 * toast. Only then does it call the register API; on success it stores the returned user, saves
 * the auth state, keeps the returned id and asks the view for the email key. sendEmailKey posts
 * that id with the key and reports success through regSuccess, or shows the server's message and
 * asks for the key again. sendEmailKey therefore depends on a prior successful regBtnClick.
 */
package ru.galnozo.yaplakalcom.presenters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.RegInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BasePresenter;
import ru.galnozo.yaplakalcom.models.RecoverPassResult;
import ru.galnozo.yaplakalcom.models.SettingsResult;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.utils.Utils;

public class RegPresenter extends BasePresenter<RegInterface.View> implements RegInterface.Presenter {

    /**
     * Updated by changeRulesChekedState; registration is refused while this is false.
     */
    private boolean isRulesChecked = false;
    /**
     * Registration id from a successful register response; null before that, and sent by
     * sendEmailKey.
     */
    private String id;

    @Override
    public void changeRulesChekedState(boolean checked) {
        isRulesChecked = checked;
    }

    @Override
    public void regBtnClick(String login, String password, String email) {

        // The checks run in a fixed order: login non-empty, password longer than 5 characters,
        // email non-empty, email format valid, rules accepted. For example, the five-character
        // password "abc12" stops here with the password_length toast.
        if (login.length() > 0){
            if (password.length() > 5){
                if (email.length() > 0){
                    if (Utils.validateEmailAddress(email)){
                        if (isRulesChecked){
                            final ProgressDialog pd = new ProgressDialog((Activity) getView());
                            pd.setMessage(((Activity)getView()).getString(R.string.waiting));
                            pd.setCancelable(false);
                            pd.show();
                            App.getApi().registerUser(login, password, email, 1).enqueue(new Callback<RecoverPassResult>() {
                                @Override
                                public void onFailure(Call<RecoverPassResult> call, Throwable t) {
                                    pd.dismiss();
                                    Toast.makeText((Activity)getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(Call<RecoverPassResult> call, Response<RecoverPassResult> response) {
                                    pd.dismiss();
                                    if (response.isSuccessful()){
                                        // The user is stored and the auth state saved before the
                                        // key prompt, so the app already treats the user as signed
                                        // in while confirmation is pending.
                                        App.updateUser(response.body().getUser());
                                        SharedPrefUtil.userAuth((Activity) getView());
                                        id = response.body().getId();
                                        getView().showEmailKeyAlert();
                                    }else {
                                        try {

                                            // A readable server message is shown as is. A body
                                            // without a message is turned into an IOException so
                                            // that it shares the catch path, and its generic
                                            // error, with a failed body read.
                                            String msg = ApiErrorParcer.getMessage(response.errorBody().string());
                                            if (msg != null) {
                                                Toast.makeText((Activity) getView(), msg, Toast.LENGTH_SHORT).show();
                                            }else {
                                                throw new IOException("Error response not constante field message");
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                        }else {
                            Toast.makeText((Activity)getView(),R.string.rules_must_be_read,Toast.LENGTH_SHORT).show();}
                    }else {
                        Toast.makeText((Activity)getView(),R.string.reg_error_mail_validate,Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText((Activity)getView(),R.string.reg_error_mail_length,Toast.LENGTH_SHORT).show();}
            }else {
                Toast.makeText((Activity)getView(), R.string.password_length,Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText((Activity)getView(), R.string.auth_login_error,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sendEmailKey(String key) {
        final ProgressDialog pd = new ProgressDialog((Activity) getView());
        pd.setMessage(((Activity)getView()).getString(R.string.waiting));
        pd.setCancelable(false);
        pd.show();

        // The id saved by regBtnClick identifies which registration the key confirms.
        App.getApi().comfirmEmail(id, key).enqueue(new Callback<SettingsResult>() {
            @Override
            public void onFailure(Call<SettingsResult> call, Throwable t) {
                pd.dismiss();
                Toast.makeText((Activity)getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                // After a network failure the key prompt is shown again so the user can retry.
                getView().showEmailKeyAlert();
            }

            @Override
            public void onResponse(Call<SettingsResult> call, Response<SettingsResult> response) {
                pd.dismiss();
                if (response.isSuccessful()){
                    getView().regSuccess();
                }else {
                    try {
                        String msg = ApiErrorParcer.getMessage(response.errorBody().string());
                        if (msg != null) {
                            Toast.makeText((Activity) getView(), msg, Toast.LENGTH_SHORT).show();
                        } else {
                            throw new IOException("Error response not constante field message");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText((Activity) getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                    // Any error response also reopens the key prompt after its message.
                    getView().showEmailKeyAlert();
                }
            }
        });
    }
}
