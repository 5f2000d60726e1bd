/*
 * Declares the login screen's presenter and view contract. The view forwards button presses and
 * entered text to the presenter, which answers through authSuccess or the two password-recovery
 * dialogs. Recovery has two steps: showForgotDialog, then showNextForgotDialog once
 * forgotOpenNextDialog has run.
 */
package ru.galnozo.yaplakalcom.interfaces;

import android.app.Activity;

import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfacePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfaceView;

public interface AuthInterface {

    interface Presenter extends BaseInterfacePresenter<AuthInterface.View> {

        void enterBtnClick(String login, String password);

        void forgotBtnClick();

        void skipAuth();

        void openRegScreen();

        void forgotOpenNextDialog(String text);

        /**
         * Receives both the password and its repeat, so any check that they match belongs in the
         * implementation.
         */
        void forgotChangePassword(String code,String password,String repassword);

    }

    interface View extends BaseInterfaceView {

        /**
         * Returns an Activity, not a plain Context, so callers can use Activity-only APIs.
         */
        Activity getContext();

        void authSuccess();

        void showForgotDialog();

        void showNextForgotDialog(String detail);

    }
}
