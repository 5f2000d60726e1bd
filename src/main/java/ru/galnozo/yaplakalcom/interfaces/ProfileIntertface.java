/*
 * Declares the user profile screen's contract. The presenter loads a profile by id, or takes an
 * already loaded Profile through updateView, and fills the view field by field. It disables the
 * edit or message buttons and switches between the block and unblock controls as the profile
 * requires. It also builds the Intents the view starts to show the user's posts and photo.
 */
package ru.galnozo.yaplakalcom.interfaces;

import android.content.Intent;
import android.text.Spanned;

import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfacePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfaceView;
import ru.galnozo.yaplakalcom.models.Profile;

public interface ProfileIntertface {

    interface Presenter extends BaseInterfacePresenter<ProfileIntertface.View> {

        void initView(String id);

        /**
         * Renders a profile that was loaded elsewhere instead of fetching it by id.
         */
        void updateView(Profile profile);

        void openChat();

        /**
         * Returns a ready-made Intent for the view to start, so the view does not assemble the
         * extras itself.
         */
        Intent getPostsIntent();

        Intent getPhotoIntent();

    }

    interface View extends BaseInterfaceView {

        void showView();

        void dismissView();

        /**
         * The online flag is a Boolean object, so it may be null.
         */
        void setUserName(String name, Boolean online);

        void setUserAvatar(String url);

        /**
         * The overload with a gender string takes one more value alongside the avatar URL.
         */
        void setUserAvatar(String url, String gender);

        void setUserSex(int sex);

        void setUserLocation(String location);

        void setUserRegDate(String date);

        void setUserBirthday(String birthday);

        void setUserMessage(String message);

        void setUserRaiting(String raiting);

        /**
         * Takes a Spanned, so the status arrives already formatted.
         */
        void setUserStatus(Spanned status);

        void disableRedactBtn();

        void disableMessageBtn();

        /**
         * showBlockUser and showUnBlockUser set which control the user sees. hideBlockUser hides
         * the block control.
         */
        void showBlockUser();

        void hideBlockUser();

        void showUnBlockUser();

    }
}
