/*
 * Declares the main screen's contract between navigation and content. The presenter receives
 * drawer, toolbar and bottom-bar clicks and tells the view which section to activate through the
 * set...ViewActive methods. It also opens the filter, category, settings, notification and
 * new-post screens. Filters move both ways: the presenter passes the current state to
 * openFilterActivity and receives the result in acceptFilters, which the view also implements.
 */
package ru.galnozo.yaplakalcom.interfaces;

import java.util.HashMap;

import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfacePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfaceView;
import ru.galnozo.yaplakalcom.models.Category;
import ru.galnozo.yaplakalcom.models.Filter;

public interface MainActivityInterface {

    interface Presenter extends BaseInterfacePresenter<View> {

        void aboutBtnClick();

        void activeBtnClick();

        void archiveBtnClick();

        void categoryBtnClick();

        void favoritesBtnClick();

        void incubatorBtnClick();

        void mainBtnClick();

        void topBtnClick();

        void messageBtnClick();

        void settingsBtnClick();

        void usersBtnClick();

        void drawerOpen();

        void drawerClose();

        void filterClick();

        void onBackBtnClick();

        void newPostBtnClick();

        void notificationBtnClick();

        void userSettingsBtnClick();

        /**
         * Receives the category chosen in the category screen. setCategoryViewActive and
         * setIncubatorViewActive both take a Category argument.
         */
        void categoryResult(Category category);

        void endToolbarBtn();

        /**
         * startPinging and stopPinging form a pair, so each start should be matched by a stop when
         * the screen goes away.
         */
        void stopPinging();

        void startPinging();

        /**
         * Receives the sort and time states chosen in the filter screen.
         */
        void acceptFilters(Filter.FilterSortState forState, Filter.FilterTimeState timeState);

    }

    interface View extends BaseInterfaceView {

        void setMainViewActive();

        void setActiveViewActive();

        void setFavoritesViewActive();

        void setArchiveViewActive();

        void setTopViewActive();

        /**
         * Takes a Category, unlike the other section switches, which take no argument.
         */
        void setIncubatorViewActive(Category category);

        void setMessageViewActive();

        void setUsersViewActive();

        void setAboutViewActive();

        void setSettingsViewActive();

        /**
         * Overload of setTopViewActive that opens the top section with a given sort and time
         * filter already applied.
         */
        void setTopViewActive(Filter.FilterSortState forState, Filter.FilterTimeState timeState);

        void disableAllNavBarBtn();

        void openDrawer();

        void closeDrawer();

        void openFilterActivity(Filter.FilterSortState forState, Filter.FilterTimeState timeState);

        /**
         * Receives a map of string keys to string values. The boolean result tells the caller
         * whether the update applied.
         */
        boolean updateViewedPosts(HashMap<String, String> data);

        void openCategoryActivity();

        void setCategoryViewActive(Category category);

        void openSettingsActivity();

        void updateView(Filter.FilterSortState forState, Filter.FilterTimeState timeState);

        void setSearchPlaceVisiable();

        void showToolbar();

        void setBottomNavInvisiable();

        void setBottomNavVisiable();

        void acceptFilters(Filter.FilterSortState forState, Filter.FilterTimeState timeState);

        void clearFilters();

        void openNotificationActivity();

        void updateHideToolbar();

        void openNewPostActivity();

        void closeApplication();

        void hideBottmomBar();

        void showBottmomBar();

        /**
         * Receives the count already as a string. hideMessageBage removes the badge.
         */
        void updateMessageBage(String count);

        void hideMessageBage();

    }

}
