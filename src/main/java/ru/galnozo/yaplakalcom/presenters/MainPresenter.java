/*
 * Drives the main screen's navigation: each drawer or bottom-bar action records the current
 * section in state, clears the sort and time filters, syncs toolbar and bottom bar through
 * checkViewState, closes the drawer if open, and asks the view to show that section. Filter
 * choices come back through acceptFilters, which either filters the current category in place or
 * switches to the top-posts section. A Timer polls the server for the new-message count while a
 * user is logged in. The view is cast to Activity for dialogs, toasts and intents, so it must be
 * an Activity.
 */
package ru.galnozo.yaplakalcom.presenters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.MainActivityInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BasePresenter;
import ru.galnozo.yaplakalcom.models.Category;
import ru.galnozo.yaplakalcom.models.DrawerItems;
import ru.galnozo.yaplakalcom.models.Filter;
import ru.galnozo.yaplakalcom.models.RecoverPassResult;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;
import ru.galnozo.yaplakalcom.views.SettingsActivity;
import ru.galnozo.yaplakalcom.views.UsersSearchDialogActivity;

public class MainPresenter
        extends BasePresenter<MainActivityInterface.View>
        implements MainActivityInterface.Presenter {

    /**
     * Timer and task are replaced together by startPinging and nulled together by stopPinging, so
     * at most one polling schedule exists at a time.
     */
    private Timer timer;
    private TimerTask task;

    /**
     * Defaults are what the filter screen opens with before any section change; clearFilterData
     * sets both to null.
     */
    private Filter.FilterSortState sortState = Filter.FilterSortState.TOP;
    private Filter.FilterTimeState timeState = Filter.FilterTimeState.DAY;
    /**
     * Null until the first section is chosen; checkViewState dereferences it, so every caller sets
     * it first.
     */
    private DrawerItems state = null;

    /**
     * Mirrors the drawer only through the drawerOpen and drawerClose callbacks, plus the
     * back-button path that closes it directly.
     */
    private boolean isDrawerOpen = false;


    private void checkViewState() {
        getView().showToolbar();
        // The section enum itself decides whether the bottom navigation bar is hidden.
        if (state.isBottomNavBarHide()) {
            getView().setBottomNavInvisiable();
        } else {
            getView().setBottomNavVisiable();
        }
    }

    private void clearFilterData() {
        sortState = null;
        timeState = null;
        // Guarded because this can run after the view has detached, unlike the other view calls
        // here.
        if (getView() != null) {
            getView().clearFilters();
        }
    }

    private void ping() {
        App.getApi().ping().enqueue(new Callback<RecoverPassResult>() {
            @Override
            public void onResponse(Call<RecoverPassResult> call, Response<RecoverPassResult> response) {
                if (response.isSuccessful()) {
                    try {
                        // The count arrives as a string, so only the literal "0" hides the badge;
                        // any other text, such as "3", is shown as is.
                        if (!response.body().getUser().getNewMails().equals("0")) {
                            getView().updateMessageBage(response.body().getUser().getNewMails());
                        } else {
                            getView().hideMessageBage();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the body, such as a missing user, ends
                        // polling instead of retrying every tick.
                        stopPinging();
                    }
                }
            }

            // Network failures are ignored; the timer simply tries again on its next tick.
            @Override
            public void onFailure(Call<RecoverPassResult> call, Throwable t) {

            }
        });
    }

    @Override
    public void aboutBtnClick() {
        state = DrawerItems.ABOUT;
        clearFilterData();
        checkViewState();
        if (isDrawerOpen) {
            getView().closeDrawer();
        }
        getView().disableAllNavBarBtn();
        getView().setAboutViewActive();
    }

    @Override
    public void acceptFilters(Filter.FilterSortState sortState, Filter.FilterTimeState timeState) {
        this.sortState = sortState;
        this.timeState = timeState;
        // The parameters shadow the fields, so updateView still receives the NULL sort and the
        // given time even though clearFilterData has just nulled the fields.
        if (sortState == Filter.FilterSortState.NULL) {
            clearFilterData();
            getView().updateView(sortState, timeState);
        } else {
            // Category and incubator lists are filtered in place; any other section switches to
            // the top-posts section with the chosen filters.
            if (state == DrawerItems.CATEGORY || state == DrawerItems.INCUBATOR) {
                getView().acceptFilters(sortState, timeState);
                getView().updateView(sortState, timeState);
            } else {
                getView().acceptFilters(sortState, timeState);
                topBtnClick(sortState, timeState);
            }
        }
    }

    @Override
    public void activeBtnClick() {
        state = DrawerItems.ACTIVE_POST;
        clearFilterData();
        checkViewState();
        if (isDrawerOpen) {
            getView().closeDrawer();
        }
        getView().disableAllNavBarBtn();
        getView().setActiveViewActive();
    }

    @Override
    public void archiveBtnClick() {
        state = DrawerItems.ARCHIVE;
        clearFilterData();
        checkViewState();
        if (isDrawerOpen) {
            getView().closeDrawer();
        }
        getView().disableAllNavBarBtn();
        getView().setArchiveViewActive();
    }

    @Override
    public void categoryBtnClick() {
        if (isDrawerOpen) {
            getView().closeDrawer();
        }
        // The section only changes when the picker returns through categoryResult, so that method
        // skips closing the drawer.
        getView().openCategoryActivity();
    }

    @Override
    public void categoryResult(Category category) {
        state = DrawerItems.CATEGORY;
        clearFilterData();
        checkViewState();
        getView().disableAllNavBarBtn();
        getView().setCategoryViewActive(category);
    }

    @Override
    public void drawerClose() {
        isDrawerOpen = false;
    }

    @Override
    public void drawerOpen() {
        isDrawerOpen = true;
        // Hides any open soft keyboard when the drawer slides over the screen.
        KeyboardUtil.dismisKeyboard((Activity) getView());
    }

    @Override
    public void endToolbarBtn() {
        // In the messages section the toolbar's end button opens a user search whose result
        // returns under CHAT_FIND_REQUEST_CODE; elsewhere it opens the filters.
        if (state != DrawerItems.MESSAGE) {
            filterClick();
        } else {
            ((Activity) getView()).startActivityForResult(new Intent((Activity) getView(), UsersSearchDialogActivity.class), Constants.CHAT_FIND_REQUEST_CODE);
        }
    }

    @Override
    public void favoritesBtnClick() {
        state = DrawerItems.FAVORITE;
        clearFilterData();
        checkViewState();
        if (isDrawerOpen) {
            getView().closeDrawer();
        }
        getView().disableAllNavBarBtn();
        getView().setFavoritesViewActive();
    }

    @Override
    public void filterClick() {
        getView().openFilterActivity(sortState, timeState);
    }

    @Override
    public void incubatorBtnClick() {
        state = DrawerItems.INCUBATOR;
        Category category = Category.generateIncubatorCat();
        // Here the view state is synced before the filters are cleared, the reverse of the other
        // section handlers.
        checkViewState();
        clearFilterData();
        if (isDrawerOpen) {
            getView().closeDrawer();
        }
        getView().disableAllNavBarBtn();
        getView().setIncubatorViewActive(category);
    }

    @Override
    public void mainBtnClick() {
        state = DrawerItems.MAIN;
        clearFilterData();
        checkViewState();
        getView().disableAllNavBarBtn();
        if (isDrawerOpen) {
            getView().closeDrawer();
        }
        getView().setMainViewActive();
    }

    @Override
    public void messageBtnClick() {
        // With no logged-in user the button falls back to the active-posts section.
        if (App.getUser_2() != null) {
            // An unvalidated account gets a dialog linking to settings and is moved to the main
            // section behind it.
            if (App.getUser_2().getValidated().equals("0")) {
                AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getView());
                builder.setMessage(R.string.message_validate_warning);
                builder.setNegativeButton(R.string.later, null);
                builder.setPositiveButton(R.string.approve, (dialog, which) -> {
                    ((Activity) getView()).startActivity(new Intent((Activity) getView(), SettingsActivity.class));
                });
                builder.create().show();
                mainBtnClick();
            } else {
                state = DrawerItems.MESSAGE;
                clearFilterData();
                checkViewState();
                if (isDrawerOpen) {
                    getView().closeDrawer();
                }
                getView().disableAllNavBarBtn();
                getView().setMessageViewActive();
            }
        } else {
            activeBtnClick();
        }
    }

    @Override
    public void newPostBtnClick() {
        getView().openNewPostActivity();
    }

    @Override
    public void notificationBtnClick() {
        if (isDrawerOpen) {
            getView().closeDrawer();
        }
        getView().openNotificationActivity();
    }

    /**
     * Package-private flag reset by a delayed Handler post; it is true only inside the 2000 ms
     * window after the first back press.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackBtnClick() {
        // Back steps out of any section to main first, then closes the drawer, and only then
        // counts toward exiting.
        if (state != DrawerItems.MAIN) {
            clearFilterData();
            mainBtnClick();
        } else if (isDrawerOpen) {
            isDrawerOpen = false;
            getView().closeDrawer();
        } else {
            // Example: a press at 0 ms shows the toast and sets the flag; a second at 1500 ms
            // closes the app, while one at 2500 ms finds the flag reset and shows the toast again.
            if (doubleBackToExitPressedOnce) {
                getView().closeApplication();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(((Activity) getView()), "Нажмите еще раз чтобы выйти", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
            }
        }

    }

    @Override
    public void settingsBtnClick() {
        state = DrawerItems.SETTINGS;
        clearFilterData();
        checkViewState();
        if (isDrawerOpen) {
            getView().closeDrawer();
        }
        getView().disableAllNavBarBtn();
        getView().setSettingsViewActive();
    }

    // Polls the server every 5 seconds for the count of new messages
    @Override
    public void startPinging() {
        // Only logged-in users are polled; otherwise any existing schedule is left as it is.
        if (App.getUser_2() != null) {
            // Cancelling the old task and timer before replacing them keeps repeated calls from
            // stacking several polls.
            if (task != null) {
                task.cancel();
            }
            task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's background thread, so the request is posted to
                    // the UI thread, where ping's callbacks also touch the view.
                    if (getView() != null) {
                        ((Activity) getView()).runOnUiThread(() -> ping());
                    }
                }
            };
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            timer = new Timer();
            // Zero initial delay means the first ping fires right away.
            timer.schedule(task, 0, 5000);
        }
    }

    @Override
    public void stopPinging() {
        // When the timer is already null a second call does nothing, which also covers the call
        // made from ping's catch block.
        if (timer != null) {
            timer.cancel();
            task.cancel();
            timer.purge();
            timer = null;
            task = null;
        }

    }

    @Override
    public void topBtnClick() {
        // The bar button only opens the filter screen; the top-posts section is entered once
        // filters come back through acceptFilters.
        filterClick();
    }

    /**
     * Unlike other section switches this keeps the filter fields, since they hold the choice just
     * accepted.
     */
    public void topBtnClick(Filter.FilterSortState sortState, Filter.FilterTimeState timeState) {
        state = DrawerItems.TOP_POST;
        checkViewState();
        if (isDrawerOpen) {
            getView().closeDrawer();
        }
        getView().disableAllNavBarBtn();
        getView().setTopViewActive(sortState, timeState);
    }

    @Override
    public void userSettingsBtnClick() {
        getView().openSettingsActivity();
    }

    @Override
    public void usersBtnClick() {
        // Guests open the user list directly; only logged-in unvalidated accounts get the settings
        // dialog and a return to main.
        if (App.getUser_2() != null) {
            if (App.getUser_2().getValidated().equals("0")) {
                AlertDialog.Builder builder = new AlertDialog.Builder((Activity) getView());
                builder.setMessage(R.string.user_validate_warning);
                builder.setNegativeButton(R.string.later, null);
                builder.setPositiveButton(R.string.approve, (dialog, which) -> {
                    ((Activity) getView()).startActivity(new Intent((Activity) getView(), SettingsActivity.class));
                });
                builder.create().show();
                mainBtnClick();
            } else {
                state = DrawerItems.USERS;
                clearFilterData();
                checkViewState();
                if (isDrawerOpen) {
                    getView().closeDrawer();
                }
                getView().disableAllNavBarBtn();
                // The user list is the only section here that asks the view to show the search
                // field.
                getView().setSearchPlaceVisiable();
                getView().setUsersViewActive();
            }
        } else {
            state = DrawerItems.USERS;
            clearFilterData();
            checkViewState();
            if (isDrawerOpen) {
                getView().closeDrawer();
            }
            getView().disableAllNavBarBtn();
            getView().setSearchPlaceVisiable();
            getView().setUsersViewActive();
        }
    }
}
