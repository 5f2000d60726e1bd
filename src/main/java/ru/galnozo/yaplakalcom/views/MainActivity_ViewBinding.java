/*
 * Connects MainActivity to its window's views through Butter Knife. The constructor finds each
 * required view by ID, stores 31 of them in activity fields, and attaches debouncing click
 * listeners to 25 views that forward to activity methods. Four views (searchBtn, menuBtn,
 * toolbarTxt and newPostRoundBtn) get both a field and a listener. Each clicked view is also kept
 * in a private field so that unbind can later detach its listener. unbind clears the activity
 * fields and this object's references, and it can run only once.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity that receives views and clicks. It is null after unbind, and the null check
     * there relies on that.
     */
    private MainActivity target;
    /**
     * These 25 references exist so that unbind can remove each listener; they are not otherwise
     * read in this class.
     */
    private View viewSearchBtn;
    private View viewMenuBtn;
    private View viewToolbarTxt;
    private View viewNewPostRoundBtn;
    private View viewMainBtn;
    private View viewIncubatorBtn;
    private View viewNewPostBtn;
    private View viewMailBtn;
    private View viewCategoryBtn;
    private View viewOpenProfileBtn;
    private View viewSearchDrawerBtn;
    private View viewMainDrawerBtn;
    private View viewCategoryDrawerBtn;
    private View viewIncubatorDrawerBtn;
    private View viewActivePostDrawerBtn;
    private View viewNotificationDrawerBtn;
    private View viewTopPostDrawerBtn;
    private View viewArchiveDrawerBtn;
    private View viewAboutDrawerBtn;
    private View viewFavoriteDrawerBtn;
    private View viewMessageDrawerBtn;
    private View viewUsersDrawerBtn;
    private View viewSettingsDrawerBtn;
    private View viewUserSettingsDrawerBtn;
    private View viewExitDrawerBtn;

    public MainActivity_ViewBinding(MainActivity mainActivity) {
        // Uses the window's decor view as the search root, so the activity must have set its
        // content before this constructor runs, or the first required lookup throws.
        this(mainActivity, mainActivity.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View view) {
        this.target = target;
        // A required lookup throws IllegalStateException naming the field when the ID is missing.
        // The AsType variant also fails when the view is not of the given class. A failure partway
        // leaves the fields assigned before it already set on the activity.
        target.mainRootView = Utils.findRequiredViewAsType(view, R.id.mainRootView, "field 'mainRootView'", FrameLayout.class);
        target.mainTxt = Utils.findRequiredViewAsType(view, R.id.mainTxt, "field 'mainTxt'", TextView.class);
        target.viewBottom = Utils.findRequiredViewAsType(view, R.id.viewBottom, "field 'viewBottom'", RelativeLayout.class);
        target.incubatorTxt = Utils.findRequiredViewAsType(view, R.id.incubatorTxt, "field 'incubatorTxt'", TextView.class);
        // The field name differs from the ID here: messageTxt is bound to R.id.mailTxt. Below,
        // messageIcon is likewise bound to R.id.mailIcon.
        target.messageTxt = Utils.findRequiredViewAsType(view, R.id.mailTxt, "field 'messageTxt'", TextView.class);
        target.categoryTxt = Utils.findRequiredViewAsType(view, R.id.categoryTxt, "field 'categoryTxt'", TextView.class);
        target.messageBage = Utils.findRequiredViewAsType(view, R.id.messageBage, "field 'messageBage'", TextView.class);
        target.mainIcon = Utils.findRequiredViewAsType(view, R.id.mainIcon, "field 'mainIcon'", ImageView.class);
        target.incubatorIcon = Utils.findRequiredViewAsType(view, R.id.incubatorIcon, "field 'incubatorIcon'", ImageView.class);
        target.messageIcon = Utils.findRequiredViewAsType(view, R.id.mailIcon, "field 'messageIcon'", ImageView.class);
        target.categoryIcon = Utils.findRequiredViewAsType(view, R.id.categoryIcon, "field 'categoryIcon'", ImageView.class);
        // searchBtn backs both a field and a click method. It is found once as a plain View, then
        // castView checks that it is an ImageView before the field is set; the uncast View is the
        // one that gets the listener and is kept for unbind.
        View searchBtn = Utils.findRequiredView(view, R.id.searchBtn, "field 'toolbarEndBtn' and method 'searchClick'");
        // The activity names this view toolbarEndBtn although its ID is searchBtn; menuBtn is
        // bound the same way to toolbarStartBtn below.
        target.toolbarEndBtn = Utils.castView(searchBtn, R.id.searchBtn, "field 'toolbarEndBtn'", ImageView.class);
        this.viewSearchBtn = searchBtn;
        // Butter Knife's debouncing listener ignores a click that arrives before the previous one
        // has been handled, so a rapid double tap reaches searchClick once.
        searchBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.searchClick();
            }
        });
        View menuBtn = Utils.findRequiredView(view, R.id.menuBtn, "field 'toolbarStartBtn' and method 'menuBtnClick'");
        target.toolbarStartBtn = Utils.castView(menuBtn, R.id.menuBtn, "field 'toolbarStartBtn'", ImageView.class);
        this.viewMenuBtn = menuBtn;
        menuBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.menuBtnClick();
            }
        });
        // toolbarTxt is the third view with both a field and a handler; its field type is TextView
        // rather than ImageView.
        View toolbarTxt = Utils.findRequiredView(view, R.id.toolbarTxt, "field 'toolbarTxt' and method 'toolbarTextClick'");
        target.toolbarTxt = Utils.castView(toolbarTxt, R.id.toolbarTxt, "field 'toolbarTxt'", TextView.class);
        this.viewToolbarTxt = toolbarTxt;
        toolbarTxt.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toolbarTextClick();
            }
        });
        // drawer_layout and drawer_item are bound under the names drawer and drawerItem.
        target.drawer = Utils.findRequiredViewAsType(view, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
        target.drawerItem = Utils.findRequiredViewAsType(view, R.id.drawer_item, "field 'drawerItem'", LinearLayout.class);
        target.profileHint = Utils.findRequiredViewAsType(view, R.id.profileHint, "field 'profileHint'", TextView.class);
        target.notiCount = Utils.findRequiredViewAsType(view, R.id.notiCount, "field 'notiCount'", TextView.class);
        target.redAlert = Utils.findRequiredViewAsType(view, R.id.redAlert, "field 'redAlert'", ImageView.class);
        target.profileArrow = Utils.findRequiredViewAsType(view, R.id.profileArrow, "field 'profileArrow'", ImageView.class);
        // This is the fourth view with both a field and a handler; here the field and the ID share
        // the name newPostRoundBtn.
        View newPostRoundBtn = Utils.findRequiredView(view, R.id.newPostRoundBtn, "field 'newPostRoundBtn' and method 'newPostRoundBtnClick'");
        target.newPostRoundBtn = Utils.castView(newPostRoundBtn, R.id.newPostRoundBtn, "field 'newPostRoundBtn'", ImageView.class);
        this.viewNewPostRoundBtn = newPostRoundBtn;
        newPostRoundBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.newPostRoundBtnClick();
            }
        });
        target.bottomNavBar = Utils.findRequiredViewAsType(view, R.id.bottomNavBar, "field 'bottomNavBar'", LinearLayout.class);
        // bottomNavDivider is stored as a plain View, so no type check is made for it.
        target.bottomNavDivider = Utils.findRequiredView(view, R.id.bottomNavDivider, "field 'bottomNavDivider'");
        target.profileAvatar = Utils.findRequiredViewAsType(view, R.id.profileAvatar, "field 'profileAvatar'", ImageView.class);
        // The ID profile_validate_flag is bound to the field profileValidate.
        target.profileValidate = Utils.findRequiredViewAsType(view, R.id.profile_validate_flag, "field 'profileValidate'", ImageView.class);
        target.profileUsername = Utils.findRequiredViewAsType(view, R.id.profileUsername, "field 'profileUsername'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", AppBarLayout.class);
        target.topbar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topbar'", Toolbar.class);
        target.searchPlace = Utils.findRequiredViewAsType(view, R.id.searchPlace, "field 'searchPlace'", CardView.class);
        target.searchView = Utils.findRequiredViewAsType(view, R.id.searchView, "field 'searchView'", SearchView.class);
        // The ID contentContainer is bound to the field container.
        target.container = Utils.findRequiredViewAsType(view, R.id.contentContainer, "field 'container'", FrameLayout.class);
        // From here on, the views only get click handlers. No activity field refers to them, so
        // the private fields are this class's only hold on them.
        View mainBtn = Utils.findRequiredView(view, R.id.mainBtn, "method 'mainBtnClick'");
        this.viewMainBtn = mainBtn;
        mainBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.mainBtnClick();
            }
        });
        View incubatorBtn = Utils.findRequiredView(view, R.id.incubatorBtn, "method 'incubatorBtnClick'");
        this.viewIncubatorBtn = incubatorBtn;
        incubatorBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.incubatorBtnClick();
            }
        });
        View newPostBtn = Utils.findRequiredView(view, R.id.newPostBtn, "method 'newPostBtnClick'");
        this.viewNewPostBtn = newPostBtn;
        newPostBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.newPostBtnClick();
            }
        });
        // The mailBtn ID routes to messageBtnClick, in line with the message-named fields bound to
        // the mail IDs above.
        View mailBtn = Utils.findRequiredView(view, R.id.mailBtn, "method 'messageBtnClick'");
        this.viewMailBtn = mailBtn;
        mailBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.messageBtnClick();
            }
        });
        View categoryBtn = Utils.findRequiredView(view, R.id.categoryBtn, "method 'categoryBtnClick'");
        this.viewCategoryBtn = categoryBtn;
        categoryBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.categoryBtnClick();
            }
        });
        // The handler has the same name as the ID. The drawer buttons below follow the same
        // pattern, except userSettingsDrawerBtn, which calls userSettings.
        View openProfileBtn = Utils.findRequiredView(view, R.id.openProfileBtn, "method 'openProfileBtn'");
        this.viewOpenProfileBtn = openProfileBtn;
        openProfileBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openProfileBtn();
            }
        });
        View searchDrawerBtn = Utils.findRequiredView(view, R.id.searchDrawerBtn, "method 'searchDrawerBtn'");
        this.viewSearchDrawerBtn = searchDrawerBtn;
        searchDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.searchDrawerBtn();
            }
        });
        View mainDrawerBtn = Utils.findRequiredView(view, R.id.mainDrawerBtn, "method 'mainDrawerBtn'");
        this.viewMainDrawerBtn = mainDrawerBtn;
        mainDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.mainDrawerBtn();
            }
        });
        View categoryDrawerBtn = Utils.findRequiredView(view, R.id.categoryDrawerBtn, "method 'categoryDrawerBtn'");
        this.viewCategoryDrawerBtn = categoryDrawerBtn;
        categoryDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.categoryDrawerBtn();
            }
        });
        View incubatorDrawerBtn = Utils.findRequiredView(view, R.id.incubatorDrawerBtn, "method 'incubatorDrawerBtn'");
        this.viewIncubatorDrawerBtn = incubatorDrawerBtn;
        incubatorDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.incubatorDrawerBtn();
            }
        });
        View activePostDrawerBtn = Utils.findRequiredView(view, R.id.activePostDrawerBtn, "method 'activePostDrawerBtn'");
        this.viewActivePostDrawerBtn = activePostDrawerBtn;
        activePostDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.activePostDrawerBtn();
            }
        });
        View notificationDrawerBtn = Utils.findRequiredView(view, R.id.notificationDrawerBtn, "method 'notificationDrawerBtn'");
        this.viewNotificationDrawerBtn = notificationDrawerBtn;
        notificationDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.notificationDrawerBtn();
            }
        });
        View topPostDrawerBtn = Utils.findRequiredView(view, R.id.topPostDrawerBtn, "method 'topPostDrawerBtn'");
        this.viewTopPostDrawerBtn = topPostDrawerBtn;
        topPostDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.topPostDrawerBtn();
            }
        });
        View archiveDrawerBtn = Utils.findRequiredView(view, R.id.archiveDrawerBtn, "method 'archiveDrawerBtn'");
        this.viewArchiveDrawerBtn = archiveDrawerBtn;
        archiveDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.archiveDrawerBtn();
            }
        });
        View aboutDrawerBtn = Utils.findRequiredView(view, R.id.aboutDrawerBtn, "method 'aboutDrawerBtn'");
        this.viewAboutDrawerBtn = aboutDrawerBtn;
        aboutDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.aboutDrawerBtn();
            }
        });
        View favoriteDrawerBtn = Utils.findRequiredView(view, R.id.favoriteDrawerBtn, "method 'favoriteDrawerBtn'");
        this.viewFavoriteDrawerBtn = favoriteDrawerBtn;
        favoriteDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.favoriteDrawerBtn();
            }
        });
        View messageDrawerBtn = Utils.findRequiredView(view, R.id.messageDrawerBtn, "method 'messageDrawerBtn'");
        this.viewMessageDrawerBtn = messageDrawerBtn;
        messageDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.messageDrawerBtn();
            }
        });
        View usersDrawerBtn = Utils.findRequiredView(view, R.id.usersDrawerBtn, "method 'usersDrawerBtn'");
        this.viewUsersDrawerBtn = usersDrawerBtn;
        usersDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.usersDrawerBtn();
            }
        });
        View settingsDrawerBtn = Utils.findRequiredView(view, R.id.settingsDrawerBtn, "method 'settingsDrawerBtn'");
        this.viewSettingsDrawerBtn = settingsDrawerBtn;
        settingsDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingsDrawerBtn();
            }
        });
        // This is the one drawer button whose handler name differs from its ID.
        View userSettingsDrawerBtn = Utils.findRequiredView(view, R.id.userSettingsDrawerBtn, "method 'userSettings'");
        this.viewUserSettingsDrawerBtn = userSettingsDrawerBtn;
        userSettingsDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userSettings();
            }
        });
        // If any lookup above had thrown, the listeners attached before it would stay in place,
        // since no binding object would exist to remove them.
        View exitDrawerBtn = Utils.findRequiredView(view, R.id.exitDrawerBtn, "method 'exitDrawerBtn'");
        this.viewExitDrawerBtn = exitDrawerBtn;
        exitDrawerBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.exitDrawerBtn();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity mainActivity = this.target;
        // Since target is nulled before anything else, a second unbind throws here rather than
        // reaching the already cleared view fields.
        if (mainActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling all 31 fields stops the activity from holding its views after unbind; activity
        // code that reads them afterwards gets null.
        mainActivity.mainRootView = null;
        mainActivity.mainTxt = null;
        mainActivity.viewBottom = null;
        mainActivity.incubatorTxt = null;
        mainActivity.messageTxt = null;
        mainActivity.categoryTxt = null;
        mainActivity.messageBage = null;
        mainActivity.mainIcon = null;
        mainActivity.incubatorIcon = null;
        mainActivity.messageIcon = null;
        mainActivity.categoryIcon = null;
        mainActivity.toolbarEndBtn = null;
        mainActivity.toolbarStartBtn = null;
        mainActivity.toolbarTxt = null;
        mainActivity.drawer = null;
        mainActivity.drawerItem = null;
        mainActivity.profileHint = null;
        mainActivity.notiCount = null;
        mainActivity.redAlert = null;
        mainActivity.profileArrow = null;
        mainActivity.newPostRoundBtn = null;
        mainActivity.bottomNavBar = null;
        mainActivity.bottomNavDivider = null;
        mainActivity.profileAvatar = null;
        mainActivity.profileValidate = null;
        mainActivity.profileUsername = null;
        mainActivity.toolbar = null;
        mainActivity.topbar = null;
        mainActivity.searchPlace = null;
        mainActivity.searchView = null;
        mainActivity.container = null;
        // Each listener captures the activity, so detaching it removes the view's path back to the
        // activity before the reference is dropped. All 25 stored views are handled in the order
        // they were bound.
        this.viewSearchBtn.setOnClickListener(null);
        this.viewSearchBtn = null;
        this.viewMenuBtn.setOnClickListener(null);
        this.viewMenuBtn = null;
        this.viewToolbarTxt.setOnClickListener(null);
        this.viewToolbarTxt = null;
        this.viewNewPostRoundBtn.setOnClickListener(null);
        this.viewNewPostRoundBtn = null;
        this.viewMainBtn.setOnClickListener(null);
        this.viewMainBtn = null;
        this.viewIncubatorBtn.setOnClickListener(null);
        this.viewIncubatorBtn = null;
        this.viewNewPostBtn.setOnClickListener(null);
        this.viewNewPostBtn = null;
        this.viewMailBtn.setOnClickListener(null);
        this.viewMailBtn = null;
        this.viewCategoryBtn.setOnClickListener(null);
        this.viewCategoryBtn = null;
        this.viewOpenProfileBtn.setOnClickListener(null);
        this.viewOpenProfileBtn = null;
        this.viewSearchDrawerBtn.setOnClickListener(null);
        this.viewSearchDrawerBtn = null;
        this.viewMainDrawerBtn.setOnClickListener(null);
        this.viewMainDrawerBtn = null;
        this.viewCategoryDrawerBtn.setOnClickListener(null);
        this.viewCategoryDrawerBtn = null;
        this.viewIncubatorDrawerBtn.setOnClickListener(null);
        this.viewIncubatorDrawerBtn = null;
        this.viewActivePostDrawerBtn.setOnClickListener(null);
        this.viewActivePostDrawerBtn = null;
        this.viewNotificationDrawerBtn.setOnClickListener(null);
        this.viewNotificationDrawerBtn = null;
        this.viewTopPostDrawerBtn.setOnClickListener(null);
        this.viewTopPostDrawerBtn = null;
        this.viewArchiveDrawerBtn.setOnClickListener(null);
        this.viewArchiveDrawerBtn = null;
        this.viewAboutDrawerBtn.setOnClickListener(null);
        this.viewAboutDrawerBtn = null;
        this.viewFavoriteDrawerBtn.setOnClickListener(null);
        this.viewFavoriteDrawerBtn = null;
        this.viewMessageDrawerBtn.setOnClickListener(null);
        this.viewMessageDrawerBtn = null;
        this.viewUsersDrawerBtn.setOnClickListener(null);
        this.viewUsersDrawerBtn = null;
        this.viewSettingsDrawerBtn.setOnClickListener(null);
        this.viewSettingsDrawerBtn = null;
        this.viewUserSettingsDrawerBtn.setOnClickListener(null);
        this.viewUserSettingsDrawerBtn = null;
        // This is the last of the 25 detach-and-clear pairs; once it is done, this object holds no
        // view or activity references.
        this.viewExitDrawerBtn.setOnClickListener(null);
        this.viewExitDrawerBtn = null;
    }
}
