/*
 * Contract between the registration screen and its presenter. The view hands the rules checkbox
 * state, the sign-up fields and an email key to the Presenter. The presenter answers with
 * regSuccess or with showEmailKeyAlert.
 */
package ru.galnozo.yaplakalcom.interfaces;

import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfacePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfaceView;

public interface RegInterface {

    interface Presenter extends BaseInterfacePresenter<RegInterface.View> {

        void changeRulesChekedState(boolean checked);

        void regBtnClick(String login, String password, String email);

        void sendEmailKey(String key);

    }

    interface View extends BaseInterfaceView {

        void regSuccess();

        void showEmailKeyAlert();

    }
}
