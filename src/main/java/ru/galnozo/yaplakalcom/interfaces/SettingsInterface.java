/*
 * Contract between the profile settings screen and its presenter. The view forwards permission
 * results, photo choices, profile values, password, phone and email changes, and account deletion
 * to the Presenter. The presenter drives the view back through the setters, the alert and
 * approval-block calls, and finish with a result code and Profile. Both types extend the base
 * pair, so the presenter holds the view from attachView until detachView.
 */
package ru.galnozo.yaplakalcom.interfaces;

import android.net.Uri;

import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfacePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfaceView;
import ru.galnozo.yaplakalcom.models.Profile;

public interface SettingsInterface {

    interface Presenter extends BaseInterfacePresenter<SettingsInterface.View> {

        void checkCameraPermission();

        void checkReadStoragePermission();

        /**
         * Takes the three arguments of an activity's permission-result callback exactly as they
         * arrive.
         */
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);

        void initView();

        void setSex(boolean male);

        void birthdayClick();

        void locationClick();

        void statusClick();

        void setBirthday(String newDate);

        void setLocation(String newLocation);

        void setStatus(String newStatus);

        void openPhotoChangeAlert(boolean isAvatar);

        void openGalary();

        void openCamera();

        void openCropView(Uri photoURI);

        void setUpPhoto(Uri outUri);

        void changePassword(String oldPass, String newPass);

        void saveData();

        void changePhone(String phone);

        /**
         * Takes the phone along with the code, while approveEmail takes only the code.
         */
        void approvePhone(String code, String phone);

        void changeEmail(String email);

        void approveEmail(String code);

        void deleteProfile(String password);

    }

    interface View extends BaseInterfaceView {

        /**
         * The result code and Profile are what the screen hands back as it closes.
         */
        void finish(int resultCode, Profile profile);

        void showBirthdayAlert(String birthday);

        void showPhoneAlert();

        void showEmailAlert();

        void showStatusAlert(String status);

        void showLocationAlert(String location);

        void hideApprovePhoneBlock();

        void hideApproveEmailBlock();

        void showApprovePhoneBlock();

        void showApproveEmailBlock();

        void setFemaleActive();

        void setMaleActive();

        /**
         * Both arguments are resource ids: a string for the title and a color for it.
         */
        void setEmailTitle(int titleRes, int colorRes);

        void setPhoneTitle(int titleRes, int colorRes);

        void setSexTitle(int titleRes);

        void scrollTop();

        void setAvatar(String avatar);

        void setEmail(String email);

        void setPhone(String phone);

        void setBirthday(String birthday);

        void setLocation(String location);

        void setStatus(String status);

        void setPhoto(String photo);

        void cleanChangePasswordFiled();

        void dismissKeyboard();

    }
}
