/*
 * Ties each drawer entry to four view ids in activity_main and to one flag. The flag says whether
 * the entry's screen hides the bottom navigation bar. Each constant passes its five values through
 * the single constructor, and the fields are final. The getters only read the values back, so the
 * mapping is fixed at compile time and can't change while the app runs.
 */
package ru.galnozo.yaplakalcom.models;

import ru.galnozo.yaplakalcom.R;

/**
 * The entries of the main screen's drawer: the ids of each entry's button, selector mark, icon and
 * text in activity_main, and whether its screen hides the bottom navigation bar.
 */
public enum DrawerItems {
    /**
     * Only USERS, SETTINGS and ABOUT pass true as the last argument, so only their screens hide
     * the bottom navigation bar. All other entries leave it shown.
     */
    MAIN(R.id.mainDrawerBtn, R.id.mainDrawerSelector, R.id.mainDrawerIcon, R.id.mainDrawerTxt, false),
    CATEGORY(R.id.categoryDrawerBtn, R.id.categoryDrawerSelector, R.id.categoryDrawerIcon, R.id.categoryDrawerTxt, false),
    INCUBATOR(R.id.incubatorDrawerBtn, R.id.incubatorDrawerSelector, R.id.incubatorDrawerIcon, R.id.incubatorDrawerTxt, false),
    ACTIVE_POST(R.id.activePostDrawerBtn, R.id.activePostDrawerSelector, R.id.activePostDrawerIcon, R.id.activePostDrawerTxt, false),
    TOP_POST(R.id.topPostDrawerBtn, R.id.topPostDrawerSelector, R.id.topPostDrawerIcon, R.id.topPostDrawerTxt, false),
    NOTIFICAITON(R.id.notificationDrawerBtn, R.id.notificationDrawerSelector, R.id.notificationDrawerIcon, R.id.notificationDrawerTxt, false),
    ARCHIVE(R.id.archiveDrawerBtn, R.id.archiveDrawerSelector, R.id.archiveDrawerIcon, R.id.archiveDrawerTxt, false),
    FAVORITE(R.id.favoriteDrawerBtn, R.id.favoriteDrawerSelector, R.id.favoriteDrawerIcon, R.id.favoriteDrawerTxt, false),
    USERS(R.id.usersDrawerBtn, R.id.usersDrawerSelector, R.id.usersDrawerIcon, R.id.usersDrawerTxt, true),
    MESSAGE(R.id.messageDrawerBtn, R.id.messageDrawerSelector, R.id.messageDrawerIcon, R.id.messageDrawerTxt, false),
    SETTINGS(R.id.settingsDrawerBtn, R.id.settingsDrawerSelector, R.id.settingsDrawerIcon, R.id.settingsDrawerTxt, true),
    USERSETTINGS(R.id.userSettingsDrawerBtn, R.id.userSettingsDrawerSelector, R.id.userSettingsDrawerIcon, R.id.userSettingsDrawerTxt, false),
    ABOUT(R.id.aboutDrawerBtn, R.id.aboutDrawerSelector, R.id.aboutDrawerIcon, R.id.aboutDrawerTxt, true),
    EXIT(R.id.exitDrawerBtn, R.id.exitDrawerSelector, R.id.exitDrawerIcon, R.id.exitDrawerTxt, false);

    /**
     * The four int fields hold generated R.id resource ids, not positions or indexes.
     */
    private final int btn_id;
    private final int selector_id;
    private final int icon_id;
    private final int txt_id;
    private final boolean bottomNavBarHide;

    /**
     * Arguments must come in this order: button, selector, icon, text, then the flag. All four ids
     * are plain ints, so swapping two of them still compiles but points an entry at the wrong
     * view.
     */
    DrawerItems(int btn_id, int selector_id, int icon_id, int txt_id, boolean bottomNavBarHide) {
        this.btn_id = btn_id;
        this.selector_id = selector_id;
        this.icon_id = icon_id;
        this.txt_id = txt_id;
        this.bottomNavBarHide = bottomNavBarHide;
    }

    public int getBtn_id() {
        return btn_id;
    }

    public int getSelector_id() {
        return selector_id;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public int getTxt_id() {
        return txt_id;
    }

    public boolean isBottomNavBarHide() {
        return bottomNavBarHide;
    }
}
