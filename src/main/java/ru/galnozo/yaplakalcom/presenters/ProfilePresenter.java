/*
 * Fetches one user's profile and fills the profile screen from it, then acts on that profile:
 * opening a chat, building the posts and photo intents, and toggling the block state. initView
 * requests the profile asynchronously behind a non-cancelable progress dialog, and on success
 * hands the first returned profile to updateView, which stores it and sets every view field.
 * openChat, getPostsIntent, changeBlock and getPhotoIntent all read the stored profile, so they
 * depend on updateView having run first. If the request fails, the screen closes with a toast.
 */
package ru.galnozo.yaplakalcom.presenters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.ProfileIntertface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.interfaces.base.BasePresenter;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.models.Profile;
import ru.galnozo.yaplakalcom.models.SettingsResult;
import ru.galnozo.yaplakalcom.utils.HtmlTextParser;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.views.AttachFullPagerActivity;
import ru.galnozo.yaplakalcom.views.ChatActivity;
import ru.galnozo.yaplakalcom.views.UserPostsActivity;

public class ProfilePresenter extends BasePresenter<ProfileIntertface.View> implements ProfileIntertface.Presenter {

    /**
     * Set only by updateView and read by the action methods; null until a profile has been shown.
     */
    Profile profile;

    @Override
    public void updateView(Profile profile) {
        // With no attached view the method returns before storing, so the previous profile stays
        // in place.
        if (getView() == null){
            return;
        }

        this.profile = profile;

        // The view is cast to Activity to read string resources, so the attached view must be an
        // Activity.
        String notPresented = ((Activity)getView()).getString(R.string.not_presented);
        getView().setUserName(profile.getName(),profile.isBanned());

        // A null or empty photo type means the avatar alone is shown; otherwise the full photo URL
        // is passed too. getPhotoIntent uses the same test.
        if (profile.getPhotoType() == null ||profile.getPhotoType().equals("")){
            getView().setUserAvatar(profile.getAvatarUrl());
        }else {
            getView().setUserAvatar(profile.getAvatarUrl(),profile.getPhotoUrl());
        }

        // When canEdit is 0 the edit button is disabled and a block or unblock control is offered
        // by ignoreUser: 1 offers unblock, any other value offers block. Any nonzero canEdit hides
        // the block control.
        if (profile.getCanEdit() == 0){
            getView().disableRedactBtn();
            if (profile.getIgnoreUser() == 1){
                getView().showUnBlockUser();
            }else {
                getView().showBlockUser();
            }
        }else {
            getView().hideBlockUser();
        }

        if (profile.getBirthday() != null){
            getView().setUserBirthday(profile.getBirthday());
        }else {
            getView().setUserBirthday(notPresented);
        }

        // The location and status text are compared with equals, so they are expected to be
        // non-null here; an empty string falls back to the not-presented text.
        if (!profile.getLocation().equals("")){
            getView().setUserLocation(profile.getLocation());
        }else {
            getView().setUserLocation(notPresented);
        }

        // "m" maps to male, any other non-null value to female, and null to not-presented.
        if (profile.getSex() != null){
            if (profile.getSex().equals("m")){
                getView().setUserSex(R.string.male);
            }else {
                getView().setUserSex(R.string.female);
            }
        }else {
            getView().setUserSex(R.string.not_presented);
        }

        // The join time is converted from GMT to a local date before being formatted as a day.
        getView().setUserRegDate(TimeUtil.getDay(TimeUtil.gmttoLocalDate(profile.getJoined())));
        getView().setUserMessage(profile.getPosts());
        getView().setUserRaiting(profile.getRankValue());

        if (!profile.getStatus().equals("")) {
            getView().setUserStatus(HtmlTextParser.fromHtmlDropImg(profile.getStatus()));
        } else {
            getView().setUserStatus(null);
        }

        // When the logged-in user has the same id as this profile, the message button is disabled.
        // No check is made while nobody is logged in.
        if (App.getUser_2() != null) {
            if (profile.getId().equals(App.getUser_2().getId())) {
                getView().disableMessageBtn();
            }
        }
    }

    /**
     * The whole stored profile is passed to the chat screen under the "profile" extra.
     */
    @Override
    public void openChat() {
        ((Activity)getView()).startActivity(new Intent(((Activity) getView()), ChatActivity.class)
                .putExtra("profile",profile));
    }

    @Override
    public Intent getPostsIntent() {
        // Only builds the intent, carrying the name and id under the "name" and "id" keys; the
        // caller starts it.
        Intent intent = new Intent(((Activity) getView()), UserPostsActivity.class);
        intent.putExtra("name",profile.getName());
        intent.putExtra("id",profile.getId());
        return intent;
    }

    @Override
    public void initView(String user) {
        // The dialog cannot be cancelled, so the screen stays blocked until one of the callbacks
        // dismisses it.
        final ProgressDialog pd = new ProgressDialog((Activity) getView());
        pd.setMessage(((Activity)getView()).getString(R.string.waiting));
        pd.setCancelable(false);
        pd.show();

        App.getApi().profile(user).enqueue(new Callback<SettingsResult>() {
            @Override
            public void onFailure(Call<SettingsResult> call, Throwable t) {
                // The dialog is dismissed only while the view is still attached.
                if (pd.isShowing() && isViewAttached()){
                    pd.dismiss();
                }

                // A network failure shows an error and finishes the activity, because there is
                // nothing to display.
                if (getView() != null) {
                    Toast.makeText((Activity)getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                    ((Activity)getView()).finish();
                }
            }

            @Override
            public void onResponse(Call<SettingsResult> call, Response<SettingsResult> response) {
                // Same dismissal rule as in onFailure.
                if (pd.isShowing() && isViewAttached()){
                    pd.dismiss();
                }

                // Only the first profile in the list is shown. A successful answer without a
                // profile, or one that arrives after the view has detached, leaves the view unshown.
                if (response.isSuccessful()) {
                            if (response.body().getProfile() != null && getView() != null) {
                                updateView(response.body().getProfile().get(0));
                                // The view is revealed only after all fields have been filled.
                                getView().showView();
                            }

                } else {
                    // An HTTP error response is handled like a network failure: toast, then close.
                    if (getView() != null) {
                        Toast.makeText((Activity)getView(), R.string.loading_error, Toast.LENGTH_SHORT).show();
                        ((Activity)getView()).finish();
                    }
                }
            }
        });
    }

    /**
     * Asks the server to toggle the block on the stored profile's id. The local ignoreUser flag
     * flips only after a successful response, so the shown control stays in step with the server.
     * For example, with ignoreUser 0 a success shows unblock and sets the flag to 1.
     */
    public void changeBlock() {
        App.getApi().changeBlockUser(profile.getId()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The screen may have been closed before the answer.
                if (getView() == null)
                    return;
                if (response.isSuccessful()){
                    if (profile.getIgnoreUser() == 0){
                        getView().showUnBlockUser();
                        profile.setIgnoreUser(1);
                    }else {
                        getView().showBlockUser();
                        profile.setIgnoreUser(0);
                    }
                }else {
                    // On an error response the flag is left unchanged, so the same control stays
                    // visible and the user can retry.
                    Toast.makeText((BaseActivity)getView(),R.string.loading_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (getView() != null)
                    Toast.makeText((Activity)getView(),R.string.loading_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public Intent getPhotoIntent() {
        // A null or empty photo type yields null, so callers must handle a missing intent.
        if (profile.getPhotoType()  == null){
            return null;
        }else if(profile.getPhotoType().equals("")){
            return null;
        }
        // The profile photo is wrapped as a single image attachment with an empty description, so
        // the full-screen pager can show it along with the owner's id.
        PostAttach attach = new PostAttach();
        attach.setDescription("");
        attach.setUrl(profile.getPhotoUrl());
        attach.setType("image");
        attach.setRes(profile.getPhotoRes());
        Bundle bundle = new Bundle();
        bundle.putParcelable("attach",attach);
        bundle.putString("userId",profile.getId());
        return new Intent((BaseActivity)getView(), AttachFullPagerActivity.class).putExtras(bundle);
    }
}
