package ru.galnozo.yaplakalcom.presenters;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.AuthInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BasePresenter;
import ru.galnozo.yaplakalcom.models.FeedResult;
import ru.galnozo.yaplakalcom.models.RecoverPassResult;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.views.RegActivity;

/**
 * Handles login and password recovery. Each request shows a progress dialog the user cannot
 * dismiss, and both callbacks close it before anything else.
 */
public class AuthPresenter extends BasePresenter<AuthInterface.View> implements AuthInterface.Presenter {

    private String id;

    @Override
    public void enterBtnClick(String login, String pass) {
        // Login is checked before password, so with both empty only the login error is shown.
        if(login.length()>0){
            if(pass.length()>0){
                final ProgressDialog pd = new ProgressDialog(getView().getContext());
                pd.setMessage(getView().getContext().getString(R.string.waiting));
                pd.setCancelable(false);
                pd.show();

                App.getApi().authUser(login,pass).enqueue(new Callback<FeedResult>() {
                                                              @Override
                                                              public void onResponse(Call<FeedResult> call, Response<FeedResult> response) {
                                                                  pd.dismiss();
                                                                  if(response.isSuccessful()){
                                                                      // The body is assumed non-null on a successful
                                                                      // response.
                                                                      App.updateUser(response.body().getUser());
                                                                      SharedPrefUtil.userAuth(getView().getContext());
                                                                      getView().authSuccess();
                                                                  }else {
                                                                      try {
                                                                          // An IOException while reading the error body falls
                                                                          // into the same catch as a body without a message.
                                                                          String errorResult = ApiErrorParcer.getMessage(response.errorBody().string());
                                                                          if (errorResult != null) {
                                                                              Toast.makeText(getView().getContext(), errorResult, Toast.LENGTH_SHORT).show();
                                                                          } else {
                                                                              // Throwing here sends a body with no message field
                                                                              // into the catch, which shows a status-code toast
                                                                              // instead.
                                                                              throw new IOException("Error response not constante field message");
                                                                          }
                                                                      } catch (IOException e) {
                                                                          e.printStackTrace();
                                                                          // 401 and 403 use the server_error text, and every
                                                                          // other code uses loading_error. Both are prefixed
                                                                          // with the code, as in "403 " followed by the text.
                                                                          if(response.code()==403||response.code()==401){
                                                                              Toast.makeText(getView().getContext(), response.code()+" "+getView().getContext().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                                                          }else {
                                                                              Toast.makeText(getView().getContext(), response.code()+" "+getView().getContext().getString(R.string.loading_error), Toast.LENGTH_SHORT).show();
                                                                          }
                                                                      }
                                                                  }
                                                              }

                                                              @Override
                                                              public void onFailure(Call<FeedResult> call, Throwable t) {
                                                                  pd.dismiss();
                                                                  // With no HTTP response there is no code, so only
                                                                  // loading_error is shown.
                                                                  Toast.makeText(getView().getContext(),R.string.loading_error,Toast.LENGTH_SHORT).show();
                                                              }
                                                          });
            }else {
                Toast.makeText(getView().getContext(),R.string.auth_pass_error,Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getView().getContext(),R.string.auth_login_error,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void forgotBtnClick() {
        getView().showForgotDialog();
    }

    @Override
    public void forgotChangePassword(final String finID, String newPass, String repitNewPass){
        final ProgressDialog pd = new ProgressDialog(getView().getContext());
        pd.setMessage(getView().getContext().getString(R.string.waiting));
        pd.setCancelable(false);
        pd.show();
        App.getApi().changePass(finID,newPass,repitNewPass).enqueue(new Callback<FeedResult>() {
            @Override
            public void onResponse(Call<FeedResult> call, Response<FeedResult> response) {
                pd.dismiss();
                if(response.isSuccessful()){
                    App.updateUser(response.body().getUser());
                    SharedPrefUtil.userAuth(getView().getContext());
                    getView().authSuccess();
                }else {
                    try {
                        String errorResult = ApiErrorParcer.getMessage(response.errorBody().string());
                        if (errorResult != null) {
                            Toast.makeText(getView().getContext(), errorResult, Toast.LENGTH_SHORT).show();
                        } else {
                            throw new IOException("Error response not constante field message");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getView().getContext(),R.string.loading_error,Toast.LENGTH_SHORT).show();
                    }
                    // After any server error the same dialog reopens with the same finID, so the
                    // new password can be entered again.
                    getView().showNextForgotDialog(finID);
                }
            }

            @Override
            public void onFailure(Call<FeedResult> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(getView().getContext(),R.string.loading_error,Toast.LENGTH_SHORT).show();
                // A network failure reopens the dialog the same way as a server error.
                getView().showNextForgotDialog(finID);
            }
        });
    }


    @Override
    public void forgotOpenNextDialog(String login){
        final ProgressDialog pd = new ProgressDialog(getView().getContext());
        pd.setMessage(getView().getContext().getString(R.string.waiting));
        pd.setCancelable(false);
        pd.show();
        App.getApi().recoverPass(login).enqueue(new Callback<RecoverPassResult>() {
            @Override
            public void onResponse(Call<RecoverPassResult> call, Response<RecoverPassResult> response) {
                pd.dismiss();
                if (response.isSuccessful()) {
                    // The recovered id is kept in the field and also handed to the next dialog.
                    id = response.body().getId();
                    getView().showNextForgotDialog(id);
                } else {
                    try {
                        String errorResult = ApiErrorParcer.getMessage(response.errorBody().string());
                        if (errorResult != null) {
                            Toast.makeText(getView().getContext(), errorResult, Toast.LENGTH_SHORT).show();
                        } else {
                            throw new IOException("Error response not constante field message");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getView().getContext(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    }
                    // On error the flow returns to the first dialog so the login can be entered
                    // again.
                    getView().showForgotDialog();
                }
            }

            @Override
            public void onFailure(Call<RecoverPassResult> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(getView().getContext(),R.string.loading_error,Toast.LENGTH_SHORT).show();
                getView().showForgotDialog();
            }
        });
    }

    @Override
    public void openRegScreen() {
        Intent intent = new Intent(getView().getContext(), RegActivity.class);
        // Whoever handles the activity result has to match request code 209.
        getView().getContext().startActivityForResult(intent,209);
    }

    @Override
    public void skipAuth() {
        // Skipping just finishes the screen. No user state is stored.
        getView().getContext().finish();
    }
}
