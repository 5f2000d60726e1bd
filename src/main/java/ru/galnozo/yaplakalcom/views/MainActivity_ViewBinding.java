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

/**
 * Binds MainActivity's fields and click handlers for the bottom navigation, toolbar, search and
 * drawer entries. Each instance serves one activity and is released through unbind().
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;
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

    /**
     * The lookup root is the window's decor view, so the content view must already be set. If it
     * is not, the first required lookup below throws.
     */
    public MainActivity_ViewBinding(MainActivity mainActivity) {
        this(mainActivity, mainActivity.getWindow().getDecorView());
    }

    /**
     * Every id is looked up under the given root. A root that does not hold the whole layout,
     * drawer included, fails at the first id it lacks.
     */
    public MainActivity_ViewBinding(final MainActivity target, View view) {
        this.target = target;
        // Every lookup here is required: a missing id, or a view of another type, throws with the
        // field named in the message. Layout ids and these fields must change together.
        target.mainRootView = Utils.findRequiredViewAsType(view, R.id.mainRootView, "field 'mainRootView'", FrameLayout.class);
        target.mainTxt = Utils.findRequiredViewAsType(view, R.id.mainTxt, "field 'mainTxt'", TextView.class);
        target.viewBottom = Utils.findRequiredViewAsType(view, R.id.viewBottom, "field 'viewBottom'", RelativeLayout.class);
        target.incubatorTxt = Utils.findRequiredViewAsType(view, R.id.incubatorTxt, "field 'incubatorTxt'", TextView.class);
        // Field and id names differ here. messageTxt reads the mailTxt view, and messageIcon below
        // reads mailIcon. The id is what must exist in the layout.
        target.messageTxt = Utils.findRequiredViewAsType(view, R.id.mailTxt, "field 'messageTxt'", TextView.class);
        target.categoryTxt = Utils.findRequiredViewAsType(view, R.id.categoryTxt, "field 'categoryTxt'", TextView.class);
        target.messageBage = Utils.findRequiredViewAsType(view, R.id.messageBage, "field 'messageBage'", TextView.class);
        target.mainIcon = Utils.findRequiredViewAsType(view, R.id.mainIcon, "field 'mainIcon'", ImageView.class);
        target.incubatorIcon = Utils.findRequiredViewAsType(view, R.id.incubatorIcon, "field 'incubatorIcon'", ImageView.class);
        target.messageIcon = Utils.findRequiredViewAsType(view, R.id.mailIcon, "field 'messageIcon'", ImageView.class);
        target.categoryIcon = Utils.findRequiredViewAsType(view, R.id.categoryIcon, "field 'categoryIcon'", ImageView.class);
        // A single lookup serves both the field and the click handler, so toolbarEndBtn is the
        // same object as the clickable view. The searchBtn id backs the field named for the
        // toolbar's end.
        View findRequiredView = Utils.findRequiredView(view, R.id.searchBtn, "field 'toolbarEndBtn' and method 'searchClick'");
        // castView throws if the view found under this id is not an ImageView.
        target.toolbarEndBtn = Utils.castView(findRequiredView, R.id.searchBtn, "field 'toolbarEndBtn'", ImageView.class);
        this.viewSearchBtn = findRequiredView;
        // A debouncing listener drops a click while an earlier click from any such listener is
        // still pending on the main thread. A quick double tap runs searchClick once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.searchClick();
            }
        });
        // The menuBtn id backs the field named toolbarStartBtn.
        View findRequiredView2 = Utils.findRequiredView(view, R.id.menuBtn, "field 'toolbarStartBtn' and method 'menuBtnClick'");
        target.toolbarStartBtn = Utils.castView(findRequiredView2, R.id.menuBtn, "field 'toolbarStartBtn'", ImageView.class);
        this.viewMenuBtn = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.menuBtnClick();
            }
        });
        // The title text is a field and also a click target, so it is cleared twice in unbind():
        // once as a field and once as a listener.
        View findRequiredView3 = Utils.findRequiredView(view, R.id.toolbarTxt, "field 'toolbarTxt' and method 'toolbarTextClick'");
        target.toolbarTxt = Utils.castView(findRequiredView3, R.id.toolbarTxt, "field 'toolbarTxt'", TextView.class);
        this.viewToolbarTxt = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.toolbarTextClick();
            }
        });
        target.drawer = Utils.findRequiredViewAsType(view, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
        target.drawerItem = Utils.findRequiredViewAsType(view, R.id.drawer_item, "field 'drawerItem'", LinearLayout.class);
        target.profileHint = Utils.findRequiredViewAsType(view, R.id.profileHint, "field 'profileHint'", TextView.class);
        target.notiCount = Utils.findRequiredViewAsType(view, R.id.notiCount, "field 'notiCount'", TextView.class);
        target.redAlert = Utils.findRequiredViewAsType(view, R.id.redAlert, "field 'redAlert'", ImageView.class);
        target.profileArrow = Utils.findRequiredViewAsType(view, R.id.profileArrow, "field 'profileArrow'", ImageView.class);
        // This view is distinct from newPostBtn further down. That one has its own handler and no
        // field.
        View findRequiredView4 = Utils.findRequiredView(view, R.id.newPostRoundBtn, "field 'newPostRoundBtn' and method 'newPostRoundBtnClick'");
        target.newPostRoundBtn = Utils.castView(findRequiredView4, R.id.newPostRoundBtn, "field 'newPostRoundBtn'", ImageView.class);
        this.viewNewPostRoundBtn = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.newPostRoundBtnClick();
            }
        });
        target.bottomNavBar = Utils.findRequiredViewAsType(view, R.id.bottomNavBar, "field 'bottomNavBar'", LinearLayout.class);
        // bottomNavDivider stays a plain View with no cast, so the layout may use any view type
        // for this id.
        target.bottomNavDivider = Utils.findRequiredView(view, R.id.bottomNavDivider, "field 'bottomNavDivider'");
        target.profileAvatar = Utils.findRequiredViewAsType(view, R.id.profileAvatar, "field 'profileAvatar'", ImageView.class);
        target.profileValidate = Utils.findRequiredViewAsType(view, R.id.profile_validate_flag, "field 'profileValidate'", ImageView.class);
        target.profileUsername = Utils.findRequiredViewAsType(view, R.id.profileUsername, "field 'profileUsername'", TextView.class);
        // The field named toolbar holds the AppBarLayout and topbar holds the Toolbar. Go by the
        // types, not the names.
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", AppBarLayout.class);
        target.topbar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topbar'", Toolbar.class);
        target.searchPlace = Utils.findRequiredViewAsType(view, R.id.searchPlace, "field 'searchPlace'", CardView.class);
        target.searchView = Utils.findRequiredViewAsType(view, R.id.searchView, "field 'searchView'", SearchView.class);
        target.container = Utils.findRequiredViewAsType(view, R.id.contentContainer, "field 'container'", FrameLayout.class);
        // From here on, views are bound only for clicks and the activity has no field for them.
        // This binding holds the only reference needed to remove their listeners later.
        View findRequiredView5 = Utils.findRequiredView(view, R.id.mainBtn, "method 'mainBtnClick'");
        this.viewMainBtn = findRequiredView5;
        findRequiredView5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.mainBtnClick();
            }
        });
        View findRequiredView6 = Utils.findRequiredView(view, R.id.incubatorBtn, "method 'incubatorBtnClick'");
        this.viewIncubatorBtn = findRequiredView6;
        findRequiredView6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.incubatorBtnClick();
            }
        });
        View findRequiredView7 = Utils.findRequiredView(view, R.id.newPostBtn, "method 'newPostBtnClick'");
        this.viewNewPostBtn = findRequiredView7;
        findRequiredView7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.newPostBtnClick();
            }
        });
        View findRequiredView8 = Utils.findRequiredView(view, R.id.mailBtn, "method 'messageBtnClick'");
        this.viewMailBtn = findRequiredView8;
        findRequiredView8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.messageBtnClick();
            }
        });
        View findRequiredView9 = Utils.findRequiredView(view, R.id.categoryBtn, "method 'categoryBtnClick'");
        this.viewCategoryBtn = findRequiredView9;
        findRequiredView9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.categoryBtnClick();
            }
        });
        View findRequiredView10 = Utils.findRequiredView(view, R.id.openProfileBtn, "method 'openProfileBtn'");
        this.viewOpenProfileBtn = findRequiredView10;
        findRequiredView10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.openProfileBtn();
            }
        });
        View findRequiredView11 = Utils.findRequiredView(view, R.id.searchDrawerBtn, "method 'searchDrawerBtn'");
        this.viewSearchDrawerBtn = findRequiredView11;
        findRequiredView11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.searchDrawerBtn();
            }
        });
        View findRequiredView12 = Utils.findRequiredView(view, R.id.mainDrawerBtn, "method 'mainDrawerBtn'");
        this.viewMainDrawerBtn = findRequiredView12;
        findRequiredView12.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.mainDrawerBtn();
            }
        });
        View findRequiredView13 = Utils.findRequiredView(view, R.id.categoryDrawerBtn, "method 'categoryDrawerBtn'");
        this.viewCategoryDrawerBtn = findRequiredView13;
        findRequiredView13.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.categoryDrawerBtn();
            }
        });
        View findRequiredView14 = Utils.findRequiredView(view, R.id.incubatorDrawerBtn, "method 'incubatorDrawerBtn'");
        this.viewIncubatorDrawerBtn = findRequiredView14;
        findRequiredView14.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.incubatorDrawerBtn();
            }
        });
        View findRequiredView15 = Utils.findRequiredView(view, R.id.activePostDrawerBtn, "method 'activePostDrawerBtn'");
        this.viewActivePostDrawerBtn = findRequiredView15;
        findRequiredView15.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.activePostDrawerBtn();
            }
        });
        View findRequiredView16 = Utils.findRequiredView(view, R.id.notificationDrawerBtn, "method 'notificationDrawerBtn'");
        this.viewNotificationDrawerBtn = findRequiredView16;
        findRequiredView16.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.notificationDrawerBtn();
            }
        });
        View findRequiredView17 = Utils.findRequiredView(view, R.id.topPostDrawerBtn, "method 'topPostDrawerBtn'");
        this.viewTopPostDrawerBtn = findRequiredView17;
        findRequiredView17.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.topPostDrawerBtn();
            }
        });
        View findRequiredView18 = Utils.findRequiredView(view, R.id.archiveDrawerBtn, "method 'archiveDrawerBtn'");
        this.viewArchiveDrawerBtn = findRequiredView18;
        findRequiredView18.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.archiveDrawerBtn();
            }
        });
        View findRequiredView19 = Utils.findRequiredView(view, R.id.aboutDrawerBtn, "method 'aboutDrawerBtn'");
        this.viewAboutDrawerBtn = findRequiredView19;
        findRequiredView19.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.aboutDrawerBtn();
            }
        });
        View findRequiredView20 = Utils.findRequiredView(view, R.id.favoriteDrawerBtn, "method 'favoriteDrawerBtn'");
        this.viewFavoriteDrawerBtn = findRequiredView20;
        findRequiredView20.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.favoriteDrawerBtn();
            }
        });
        View findRequiredView21 = Utils.findRequiredView(view, R.id.messageDrawerBtn, "method 'messageDrawerBtn'");
        this.viewMessageDrawerBtn = findRequiredView21;
        findRequiredView21.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.messageDrawerBtn();
            }
        });
        View findRequiredView22 = Utils.findRequiredView(view, R.id.usersDrawerBtn, "method 'usersDrawerBtn'");
        this.viewUsersDrawerBtn = findRequiredView22;
        findRequiredView22.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.usersDrawerBtn();
            }
        });
        View findRequiredView23 = Utils.findRequiredView(view, R.id.settingsDrawerBtn, "method 'settingsDrawerBtn'");
        this.viewSettingsDrawerBtn = findRequiredView23;
        findRequiredView23.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.settingsDrawerBtn();
            }
        });
        // This id calls userSettings(), not a method named after the id as the other drawer
        // entries do.
        View findRequiredView24 = Utils.findRequiredView(view, R.id.userSettingsDrawerBtn, "method 'userSettings'");
        this.viewUserSettingsDrawerBtn = findRequiredView24;
        findRequiredView24.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.userSettings();
            }
        });
        View findRequiredView25 = Utils.findRequiredView(view, R.id.exitDrawerBtn, "method 'exitDrawerBtn'");
        this.viewExitDrawerBtn = findRequiredView25;
        findRequiredView25.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.exitDrawerBtn();
            }
        });
    }

    @Override
    public void unbind() {
        // Calling unbind() a second time throws. The target is cleared before anything else, so
        // any later call fails at this check.
        MainActivity mainActivity = this.target;
        if (mainActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulls every field assigned in the constructor, including the four that share a view with
        // a click handler. After this the activity holds none of the bound views.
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
        // Each anonymous listener captured the activity directly, so removing the listener is what
        // stops clicks from reaching it. Nulling this binding's reference alone would not.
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
        this.viewExitDrawerBtn.setOnClickListener(null);
        this.viewExitDrawerBtn = null;
    }
}
