/*
 * Hosts one content area and swaps fragments into it, while a MainPresenter decides which screen
 * to show and calls back the set...ViewActive methods. Bottom-bar and drawer clicks are forwarded
 * to the presenter. A highlight set by a set...ViewActive method stays until disableAllNavBarBtn
 * clears every highlight. Startup shows LoginFragment with the navigation hidden; actionDone later
 * unlocks the drawer, builds its items and opens the main feed or messages. Whether
 * App.getUser_2() is null switches the member-only drawer items, the profile header and a
 * websocket that pushes notification counts and carries viewed-post stats. Child activities report
 * back through onActivityResult, keyed by request code.
 */
package ru.galnozo.yaplakalcom.views;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.viewHolders.DrawerItemHolder;
import ru.galnozo.yaplakalcom.fragments.AboutFragment;
import ru.galnozo.yaplakalcom.fragments.FeedFragment;
import ru.galnozo.yaplakalcom.fragments.LoginFragment;
import ru.galnozo.yaplakalcom.fragments.MessagesFragment;
import ru.galnozo.yaplakalcom.fragments.SettingsFragment;
import ru.galnozo.yaplakalcom.fragments.UsersFragment;
import ru.galnozo.yaplakalcom.interfaces.MainActivityInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.interfaces.base.UserAuth;
import ru.galnozo.yaplakalcom.models.Category;
import ru.galnozo.yaplakalcom.models.DrawerItems;
import ru.galnozo.yaplakalcom.models.FeedResult;
import ru.galnozo.yaplakalcom.models.Filter.FilterSortState;
import ru.galnozo.yaplakalcom.models.Filter.FilterTimeState;
import ru.galnozo.yaplakalcom.models.Mail;
import ru.galnozo.yaplakalcom.models.Profile;
import ru.galnozo.yaplakalcom.models.Topic;
import ru.galnozo.yaplakalcom.network.socket.NotificationClient;
import ru.galnozo.yaplakalcom.network.socket.model.StatRequest;
import ru.galnozo.yaplakalcom.presenters.MainPresenter;
import ru.galnozo.yaplakalcom.ui.notification.NotificationActivity;
import ru.galnozo.yaplakalcom.utils.ApiErrorParcer;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.DeepLinkingParcer;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.PlatformComponentsKt;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.utils.TimeoutReceiver;
import ru.galnozo.yaplakalcom.widgets.wsmanager.WsManager;

public class MainActivity extends BaseActivity implements MainActivityInterface.View, UserAuth{

    @BindView(R.id.contentContainer)
    FrameLayout container;

    @BindView(R.id.toolbar)
    AppBarLayout toolbar;

    @BindView(R.id.searchPlace)
    CardView searchPlace;

    @BindView(R.id.searchView)
    SearchView searchView;

    @BindView(R.id.topbar)
    Toolbar topbar;

    @BindView(R.id.toolbarTxt)
    TextView toolbarTxt;

    @BindView(R.id.menuBtn)
    ImageView toolbarStartBtn;

    @BindView(R.id.searchBtn)
    ImageView toolbarEndBtn;

    /**
     * Notification counter text, written only from the websocket callback in startSocket.
     */
    @BindView(R.id.notiCount)
    TextView notiCount;

    /**
     * Unread-mail badge: updateMessageBage shows it, while hideMessageBage and isUserLogout hide
     * it.
     */
    @BindView(R.id.messageBage)
    TextView messageBage;

    /**
     * Shown together with a non-zero notification count and hidden when the count is "0".
     */
    @BindView(R.id.redAlert)
    ImageView redAlert;

    @BindView(R.id.mainRootView)
    FrameLayout mainRootView;

    /**
     *
     * Выезжающее меню и его компоненты
     *
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    /**
     * Drawer panel whose width is set from the orientation: 350 dp in landscape, full width in
     * portrait.
     */
    @BindView(R.id.drawer_item)
    LinearLayout drawerItem;

    @BindView(R.id.profileAvatar)
    ImageView   profileAvatar;
    @BindView(R.id.profileUsername)
    TextView    profileUsername;
    @BindView(R.id.profileHint)
    TextView    profileHint;
    @BindView(R.id.profile_validate_flag)
    ImageView   profileValidate;
    @BindView(R.id.profileArrow)
    ImageView   profileArrow;

    /**
     * The fourteen drawer holders are null until the first initDrawer call, and each later call
     * replaces all of them.
     */
    private DrawerItemHolder mainDrawer;
    private DrawerItemHolder categoryDrawer;
    private DrawerItemHolder incubatorDrawer;
    private DrawerItemHolder activePostDrawer;
    private DrawerItemHolder topDrawer;
    private DrawerItemHolder notificationDrawer;
    private DrawerItemHolder archiveDrawer;
    private DrawerItemHolder favoriteDrawer;
    private DrawerItemHolder usersDrawer;
    private DrawerItemHolder messageDrawer;
    private DrawerItemHolder settingsDrawer;
    private DrawerItemHolder aboutDrawer;
    private DrawerItemHolder exitDrawer;
    private DrawerItemHolder userSettingsDrawer;

    /**
     *
     * Переменные для клика нижней панели
     *
     */
    @BindView(R.id.mainIcon)
    ImageView mainIcon;
    @BindView(R.id.incubatorIcon)
    ImageView incubatorIcon;
    @BindView(R.id.mailIcon)
    ImageView messageIcon;
    @BindView(R.id.categoryIcon)
    ImageView categoryIcon;

    @BindView(R.id.mainTxt)
    TextView mainTxt;
    @BindView(R.id.incubatorTxt)
    TextView incubatorTxt;
    @BindView(R.id.mailTxt)
    TextView  messageTxt;
    @BindView(R.id.categoryTxt)
    TextView   categoryTxt;

    @BindView(R.id.newPostRoundBtn)
    ImageView newPostRoundBtn;

    @BindView(R.id.bottomNavBar)
    LinearLayout bottomNavBar;

    @BindView(R.id.bottomNavDivider)
    View bottomNavDivider;

    /**
     * Set in onCreate, so it must not be read before that.
     */
    Resources res;

    /**
     * Tint for unselected bottom-bar items: white in the dark theme, gray otherwise.
     */
    int colorDiselected;

    /**
     * Created in onCreate, detached in onDestroy and dropped only when the activity is finishing.
     */
    MainPresenter presenter;

    @BindView(R.id.viewBottom)
    RelativeLayout viewBottom;

    /**
     * Guards the bottom-bar slide animations. A hide or show requested while another slide is
     * running is dropped, not queued, and the flag comes back only in onAnimationEnd.
     */
    boolean isAnimEnd = true;

    /**
     * True while the timeout dialog is on screen, so further timeout broadcasts show nothing.
     */
    private boolean locker = false;

    /**
     * Set in onCreate when the launch intent has extras but no deep link. actionDone reads it to
     * open messages instead of the main feed.
     */
    private boolean openMessages = false;

    /**
     * Live websocket, or null when none is running. startSocket sets it and stopSocket clears it.
     */
    private WsManager wsManager;


    /**
     * Runs only on API 33 and above, where posting notifications needs a runtime permission. It
     * asks only when notifications are off and the permission is denied, using request code 100.
     */
    private void checkNotificationPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            boolean areNotificationsEnabled = nm.areNotificationsEnabled();
            if(!areNotificationsEnabled){
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    //Тут метод для запроса разрешения
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
                }
            }
        }
    }

    /**
     * Each call registers one more drawer listener and rebuilds every holder. It then applies the
     * member or guest visibility, depending on whether a user is set.
     */
    private void initDrawer(){
        // Opening and closing the drawer by swipe also reaches the presenter, not only the menu
        // button.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                presenter.drawerOpen();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                presenter.drawerClose();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        mainDrawer = new DrawerItemHolder(this, DrawerItems.MAIN);
        categoryDrawer = new DrawerItemHolder(this, DrawerItems.CATEGORY);
        incubatorDrawer = new DrawerItemHolder(this, DrawerItems.INCUBATOR);
        activePostDrawer = new DrawerItemHolder(this, DrawerItems.ACTIVE_POST);
        topDrawer = new DrawerItemHolder(this, DrawerItems.TOP_POST);
        notificationDrawer = new DrawerItemHolder(this, DrawerItems.NOTIFICAITON);
        archiveDrawer = new DrawerItemHolder(this, DrawerItems.ARCHIVE);
        favoriteDrawer = new DrawerItemHolder(this, DrawerItems.FAVORITE);
        usersDrawer = new DrawerItemHolder(this, DrawerItems.USERS);
        messageDrawer = new DrawerItemHolder(this,DrawerItems.MESSAGE);
        settingsDrawer = new DrawerItemHolder(this,DrawerItems.SETTINGS);
        userSettingsDrawer = new DrawerItemHolder(this,DrawerItems.USERSETTINGS);
        aboutDrawer = new DrawerItemHolder(this,DrawerItems.ABOUT);
        exitDrawer = new DrawerItemHolder(this,DrawerItems.EXIT);
        // Chooses the visibility of the member-only items from the current user.
        if(App.getUser_2() == null){
            isUserLogout();
        } else {
            isUserLogin();
        }
    }

    /**
     * Pre-login state: no bottom bar, no toolbar, and LoginFragment in the container until
     * actionDone replaces it.
     */
    private void initView(){
        setBottomNavInvisiable();
        toolbar.setVisibility(View.GONE);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainer, LoginFragment.getInstance());
        // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
        // cost of losing it if the activity is later restored. Every fragment swap in this class
        // commits the same way.
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the member-only drawer items and turns the third bottom slot into mail. Requires
     * App.getUser_2() to be non-null because updateUserInfo reads it.
     */
    private void isUserLogin(){
        DrawerItemHolder.checkAndShow(favoriteDrawer);
        DrawerItemHolder.checkAndShow(notificationDrawer);
        DrawerItemHolder.checkAndShow(usersDrawer);
        DrawerItemHolder.checkAndShow(messageDrawer);
        DrawerItemHolder.checkAndShow(userSettingsDrawer);
        DrawerItemHolder.checkAndShow(exitDrawer);
        if(messageIcon != null)
            messageIcon.setImageResource(R.drawable.mail_gray);
        if(messageTxt != null)
            messageTxt.setText(R.string.mail_string);
        if(profileArrow != null && profileHint != null){
            profileHint.setVisibility(View.VISIBLE);
            profileArrow.setVisibility(View.VISIBLE);
        }
        updateUserInfo();
        if(presenter != null && this.presenter.isViewAttached())
            this.presenter.startPinging();
    }

    /**
     * Reverse of isUserLogin. The socket is stopped, the mail badge is hidden, and the third bottom
     * slot becomes the active-posts entry.
     */
    private void isUserLogout(){
        DrawerItemHolder.checkAndHide(favoriteDrawer);
        DrawerItemHolder.checkAndHide(notificationDrawer);
        DrawerItemHolder.checkAndHide(usersDrawer);
        DrawerItemHolder.checkAndHide(messageDrawer);
        DrawerItemHolder.checkAndHide(userSettingsDrawer);
        DrawerItemHolder.checkAndHide(exitDrawer);
        stopSocket();

        if(messageIcon != null)
            messageIcon.setImageResource(R.drawable.active);
        if(messageTxt != null)
            messageTxt.setText(R.string.active_just_string);
        if(messageBage != null)
            messageBage.setVisibility(View.INVISIBLE);
        if(profileUsername != null)
            profileUsername.setText(R.string.username_auth_placeholder);
        if(profileAvatar != null)
            profileAvatar.setImageResource(R.drawable.user_placeholder);
        if(profileArrow != null && profileHint != null){
            profileHint.setVisibility(View.GONE);
            profileArrow.setVisibility(View.GONE);
        }
        if (profileValidate != null)
            profileValidate.setVisibility(View.INVISIBLE);
        if(presenter != null && this.presenter.isViewAttached())
            this.presenter.stopPinging();
    }

    /**
     * Request code 220 is shared with openRegScreen. A RESULT_OK under 220 runs the member setup
     * in onActivityResult.
     */
    private void openEnterScreen(){
        closeDrawer();
        Intent startIntent = new Intent(this, AuthActivity.class);
        startActivityForResult(startIntent, 220);
    }

    private void openRegScreen(){
        closeDrawer();
        Intent startIntent = new Intent(this, RegActivity.class);
        startActivityForResult(startIntent, 220);
    }

    /**
     * Main-looper handler used only for the delayed socket start, so stopSocket can cancel a start
     * that has not fired yet.
     */
    private final Handler socketStarter = new Handler(Looper.getMainLooper());

    /**
     * The connection opens 2000 ms after the call. The user is checked again when the runnable
     * fires, so a logout inside that window leaves no socket.
     */
    private void startSocket(){
        socketStarter.postDelayed(() -> {
            if(App.getUser_2() != null){
                // Connect timeout is 60 s; read, write and whole-call timeouts are 30 s. Failed
                // connections are retried by OkHttp.
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                        .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                        .writeTimeout(30, TimeUnit.SECONDS)//设置写入超时时间
                        .callTimeout(30, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .build();

                // The base URL is the yaplakal.server system property when it is set, with a
                // leading "http" turned into "ws" (so "https..." becomes "wss..."); otherwise a
                // fixed default is used. "ws?SID=" and the user's session id are appended, and
                // needReconnect(true) asks the manager to reconnect on its own.
                wsManager = new WsManager.Builder(this).wsUrl((System.getProperty("yaplakal.server") != null ? System.getProperty("yaplakal.server").replaceFirst("^http", "ws") : "wss://api.board.example:443/") + "ws?SID=" + App.getUser_2().getSID()).client(client).needReconnect(true).build();
                //设置回调
                wsManager.setWsStatusListener(new NotificationClient(val -> {

                    // The status callback is moved onto the UI thread, because views may only be
                    // changed there.
                    this.runOnUiThread(() -> {
                        // Example: "0" empties the counter and hides the red mark, while "7" shows
                        // "7" and the mark. Any other text is shown as it arrives, without a cap.
                        if(val.equals("0")){
                            notiCount.setText("");
                            redAlert.setVisibility(View.GONE);
                        }else {
                            notiCount.setText(val);
                            redAlert.setVisibility(View.VISIBLE);
                        }
                    });
                }));
                wsManager.startConnect();
            }
        }, 2000);
    }

    /**
     * Cancels a pending delayed start first, then closes any open connection. Calling it with no
     * socket is harmless.
     */
    private void stopSocket(){
        socketStarter.removeCallbacksAndMessages(null);
        if(wsManager != null)
            wsManager.stopConnect();
        wsManager = null;
    }

    /**
     * Precondition: App.getUser_2() is non-null. The avatar bypasses both Glide caches, so a changed
     * avatar shows on the next call. A validated value of "0" shows the flag.
     */
    private void updateUserInfo(){
        if(profileUsername != null)
            profileUsername.setText(App.getUser_2().getName());
        if(profileAvatar != null)
            GlideApp
                    .with(this)
                    .load(App.getUser_2().getAvatarUrl())
                    .optionalFitCenter()
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.user_placeholder)
                    .into(profileAvatar);
        if(profileValidate != null)
            if(App.getUser_2().getValidated().equals("0"))
                profileValidate.setVisibility(View.VISIBLE);
            else
                profileValidate.setVisibility(View.INVISIBLE);
    }

    /**
     * The gold tint on the end toolbar button marks active filters; clearFilters restores white.
     */
    @Override
    public void acceptFilters(FilterSortState sort, FilterTimeState time) {
        toolbarEndBtn.setColorFilter(ContextCompat.getColor(this, R.color.colorGold), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    /**
     * Does nothing unless the presenter has this view attached. The drawer is unlocked and built
     * before navigating, so the later highlight calls find their holders.
     */
    @Override
    public void actionDone() {
        if(presenter != null && this.presenter.isViewAttached()){
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            initDrawer();
            // openMessages chooses the first screen: messages when the launch carried extras,
            // otherwise the main feed.
            if (openMessages) messageBtnClick(); else presenter.mainBtnClick();
            setBottomNavVisiable();
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearFilters() {
        toolbarEndBtn.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void closeApplication() {
        this.finish();
    }

    @Override
    public void closeDrawer() {
        drawer.closeDrawer(GravityCompat.START, true);
    }

    /**
     * Clears every bottom-bar tint and the drawer selections, closes and empties the search box,
     * and puts back the filter icon that setMessageViewActive swaps for a pencil.
     */
    @Override
    public void disableAllNavBarBtn() {
        mainTxt.setTextColor(colorDiselected);
        incubatorTxt.setTextColor(colorDiselected);
        messageTxt.setTextColor(colorDiselected);
        categoryTxt.setTextColor(colorDiselected);

        mainIcon.setColorFilter(colorDiselected);
        incubatorIcon.setColorFilter(colorDiselected);
        messageIcon.setColorFilter(colorDiselected);
        categoryIcon.setColorFilter(colorDiselected);
        if(this.searchPlace.getVisibility() != View.GONE){
            this.searchPlace.setVisibility(View.GONE);
            // false sets the empty query without submitting it.
            this.searchView.setQuery("",false);
            this.searchView.clearFocus();
        };

        toolbarEndBtn.setImageResource(R.drawable.ic_controls);

        // Builds the drawer lazily if a navigation happens before actionDone has run.
        if(mainDrawer == null){
            initDrawer();
        }
        // exitDrawer and userSettingsDrawer are not part of this reset.
        mainDrawer.setItemUnselectable();
        categoryDrawer.setItemUnselectable();
        incubatorDrawer.setItemUnselectable();
        activePostDrawer.setItemUnselectable();
        topDrawer.setItemUnselectable();
        archiveDrawer.setItemUnselectable();
        favoriteDrawer.setItemUnselectable();
        notificationDrawer.setItemUnselectable();
        usersDrawer.setItemUnselectable();
        messageDrawer.setItemUnselectable();
        settingsDrawer.setItemUnselectable();
        aboutDrawer.setItemUnselectable();
    }

    /**
     * Asks for confirmation first. Logout state changes locally only after the server accepts the
     * logout call; a network failure leaves the user logged in and shows a toast.
     */
    @OnClick(R.id.exitDrawerBtn)
    void exitDrawerBtn(){
        closeDrawer();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.exit_ready));
        builder.setPositiveButton(R.string.exit, (a, b) -> {
            App.getApi().logout().enqueue(new Callback<FeedResult>() {
                @Override
                public void onFailure(Call<FeedResult> call, Throwable t) {
                    Toast.makeText(MainActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<FeedResult> call, Response<FeedResult> response) {
                    if(response.isSuccessful()){
                        // The app's own cookies, the WebView cookie store, the current user and
                        // the saved login are all cleared before the UI switches to guest mode.
                        App.clearCookie();
                        // Creates the legacy cookie sync manager before the WebView cookie store
                        // is touched.
                        CookieSyncManager.createInstance(MainActivity.this);
                        // Removal runs asynchronously, and its result is ignored.
                        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean value) {
                            }
                        });
                        App.updateUser(null);
                        SharedPrefUtil.userLogout(MainActivity.this);
                        // Guest mode also stops the socket and the pinging.
                        isUserLogout();

                        mainBtnClick();
                    }else {
                        // Shows the server's own message when ApiErrorParcer finds one. A null
                        // message is thrown as an IOException, so it reaches the same generic
                        // toast as an unreadable body.
                        try {
                            String error = response.errorBody().string();
                            String message = ApiErrorParcer.getMessage(error);
                            if(message != null)
                                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                            else
                                throw new IOException("Error response not constante field message");
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        });
        builder.setNegativeButton(R.string.cancel,null);
        builder.create().show();
    }

    /**
     * Slides the bottom bar down by its height plus 10 px (a 56 px bar moves 66 px), so it leaves
     * the screen completely. A hardware layer is used during the 200 ms slide and dropped in
     * onAnimationEnd.
     */
    @Override
    public void hideBottmomBar() {
        if(isAnimEnd){
            isAnimEnd = false;
            viewBottom.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            viewBottom.animate()
                    .translationY(bottomNavBar.getHeight() + 10)
                    .withLayer()
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            viewBottom.setLayerType(View.LAYER_TYPE_NONE, null);
                            isAnimEnd = true;
                        }
                    }).start();
        }
    }

    @Override
    public void hideMessageBage() {
        messageBage.setVisibility(View.INVISIBLE);
    }

    /**
     * The drawer and bottom-bar buttons for the same destination call the same presenter method.
     * The presenter then reports back through a set...ViewActive method.
     */
    @OnClick(R.id.activePostDrawerBtn)
    void activePostDrawerBtn(){presenter.activeBtnClick();}

    @OnClick(R.id.archiveDrawerBtn)
    void archiveDrawerBtn(){presenter.archiveBtnClick();}

    @OnClick(R.id.favoriteDrawerBtn)
    void favoriteDrawerBtn(){presenter.favoritesBtnClick();}

    @OnClick(R.id.categoryBtn)
    void categoryBtnClick(){presenter.categoryBtnClick();}

    @OnClick(R.id.categoryDrawerBtn)
    void categoryDrawerBtn(){presenter.categoryBtnClick();}

    @OnClick(R.id.incubatorBtn)
    void incubatorBtnClick(){presenter.incubatorBtnClick();}

    @OnClick(R.id.incubatorDrawerBtn)
    void incubatorDrawerBtn(){presenter.incubatorBtnClick();}

    @OnClick(R.id.mainBtn)
    void mainBtnClick(){presenter.mainBtnClick();}

    @OnClick(R.id.mainDrawerBtn)
    void mainDrawerBtn(){presenter.mainBtnClick();}

    /**
     * presenter.drawerOpen runs here and again from the drawer listener once the drawer has
     * opened.
     */
    @OnClick(R.id.menuBtn)
    void menuBtnClick(){
        presenter.drawerOpen();
        openDrawer();
    }

    @OnClick(R.id.mailBtn)
    void messageBtnClick(){presenter.messageBtnClick();}

    @OnClick(R.id.messageDrawerBtn)
    void messageDrawerBtn(){presenter.messageBtnClick();}

    @OnClick(R.id.newPostBtn)
    void newPostBtnClick(){presenter.newPostBtnClick();}

    @OnClick(R.id.newPostRoundBtn)
    void newPostRoundBtnClick(){presenter.newPostBtnClick();}

    @OnClick(R.id.notificationDrawerBtn)
    void notificationDrawerBtn(){presenter.notificationBtnClick();}

    /**
     * Request codes: 234 is category, 221 is filters, 220 is login or registration, the Constants
     * codes are chat search, chat and topic update. Results other than RESULT_OK are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 234 && resultCode == Activity.RESULT_OK){
            // The chosen category comes back under the extra "cat".
            presenter.categoryResult((Category) data.getExtras().getParcelable("cat"));
        } else if(requestCode == 221 && resultCode == Activity.RESULT_OK){
            presenter.acceptFilters((FilterSortState) data.getSerializableExtra("sort"), (FilterTimeState) data.getSerializableExtra("time"));
        } else if (requestCode == 220 && resultCode == Activity.RESULT_OK) {
            // Turns on member mode, then lands on the main feed.
            isUserLogin();
            updateUserInfo();
            mainBtnClick();
        } else if (requestCode == Constants.CHAT_FIND_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Chat search returns a profile, which opens a chat. That chat's result comes back
            // under CHAT_REQUEST_CODE.
            Intent intent = new Intent(this, ChatActivity.class)
                    .putExtra("profile", (Profile)data.getParcelableExtra("profile"));
            startActivityForResult(intent, Constants.CHAT_REQUEST_CODE);
        } else if (requestCode == Constants.CHAT_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            FragmentManager fm = getSupportFragmentManager();
            if(fm.getFragments().size() > 0){
                // Updates the first attached MessagesFragment with the returned message and dialog
                // id. If the extras are missing, nothing is updated.
                for(Fragment f : fm.getFragments()){
                    if(f instanceof MessagesFragment){
                        if(data != null && data.hasExtra("message") && data.hasExtra("id")){
                            ((MessagesFragment) f).updateDialog((Mail) data.getParcelableExtra("message"), data.getStringExtra("id"));
                            break;
                        }
                    }
                }
            }
        }  
        else if (requestCode == Constants.UPDATE_TOPIC_REQUEST && resultCode == Activity.RESULT_OK){
            FragmentManager fm = getSupportFragmentManager();
            if(fm.getFragments().size() > 0){
                // Pushes the edited topic into the first attached FeedFragment, so the list shows
                // the change without reloading.
                for(Fragment f : fm.getFragments()){
                    if(f instanceof FeedFragment){
                        if(data != null && data.hasExtra("topic")){
                            ((FeedFragment) f).updateTopic((Topic) data.getParcelableExtra("topic"));
                            break;
                        }
                    }
                }
            }
        }
        // super still runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called; the presenter decides, for example, to close the drawer or finish
     * through closeApplication.
     */
    @Override
    public void onBackPressed() {
        presenter.onBackBtnClick();
    }

    /**
     * Called only when the activity handles the orientation change itself and is not recreated.
     * Example: 350 dp at density 2.0 gives 700 px, and the cast drops any fraction. Other
     * orientation values leave the width unchanged.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Posted so the new width is applied on the next pass of the view's message queue, not
            // during the configuration callback.
            drawerItem.post(() -> {
                float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        350,
                        getResources().getDisplayMetrics());
                DrawerLayout.LayoutParams p = (DrawerLayout.LayoutParams) drawerItem
                        .getLayoutParams();
                p.width = (int) width;
                drawerItem.setLayoutParams(p);
            });
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            drawerItem.post(() -> {
                DrawerLayout.LayoutParams p = (DrawerLayout.LayoutParams) drawerItem
                        .getLayoutParams();
                p.width = DrawerLayout.LayoutParams.MATCH_PARENT;
                drawerItem.setLayoutParams(p);
            });
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_main);
        res = getResources();
        // Binding must come before any use of the annotated views below.
        ButterKnife.bind(this);

        InsetsUtils.INSTANCE.makeAllInsets(mainRootView);

        if(SharedPrefUtil.isDarkThreme(this))
            colorDiselected = res.getColor(R.color.colorWhite);
        else
            colorDiselected = res.getColor(R.color.colorGray);

        // A freshly created activity has no presenter yet, so this branch builds one and attaches
        // this view.
        if(presenter == null){
            presenter = new MainPresenter();
            presenter.attachView(this);
        } else {
            presenter.attachView(this);
        }

        // Registered here and unregistered in onDestroy, so timeout broadcasts reach this screen
        // for its whole lifetime.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(timeoutReceiver, TimeoutReceiver.Companion.getFilter());

        Uri data = getIntent().getData();

        PlatformComponentsKt.sendPushToken(this);

        Intent deepLink = null;

        if(data != null){
            // A link the parser does not turn into an intent yields null, and is then treated as
            // having no link.
            deepLink = DeepLinkingParcer.parceUrl(this, data.toString());
        }

        initView();

        // Clears the link, so later reads of this intent do not process it again.
        getIntent().setData(null);

        // A deep link wins over extras. An intent with extras but no link opens the messages
        // screen once the splash has restored the user.
        if(deepLink != null)
            this.startActivity(deepLink);
        else if(getIntent().getExtras() != null)
            openMessages = true;

        // A launch that starts in landscape gets no configuration callback, so the landscape
        // drawer width is applied here too.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            drawerItem.post(() -> {
                float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        350,
                        getResources().getDisplayMetrics());
                DrawerLayout.LayoutParams p = (DrawerLayout.LayoutParams) drawerItem
                        .getLayoutParams();
                p.width = (int) width;
                drawerItem.setLayoutParams(p);
            });
        }
        // Applies the saved toolbar-hiding preference before the first screen shows.
        updateHideToolbar();
        checkNotificationPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each creation registers the receiver and each destruction unregisters it, so the two
        // stay paired.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(timeoutReceiver);
        presenter.detachView();
        if(isFinishing()){
            this.presenter = null;
        }
    }

    /**
     * Delivers a link or push to an instance that is already running. A link opens its target;
     * extras without a link go straight to messages, because the activity is already set up.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if(intent.getData() != null){
            Intent deepLink = DeepLinkingParcer.parceUrl(this, intent.getData().toString());
            // Cleared so the same link is not handled twice.
            intent.setData(null);
            if(deepLink != null)
                this.startActivity(deepLink);
        } else if(intent.getExtras() != null)
            messageBtnClick();
        super.onNewIntent(intent);
    }

    /**
     * Pairs with onResume: pinging and the socket run only while this screen is in the foreground.
     */
    @Override
    protected void onPause() {
        presenter.stopPinging();
        stopSocket();
        super.onPause();
    }

    /**
     * Pinging and the profile refresh need a user. startSocket is scheduled in every case, but it
     * connects only if a user exists once its 2000 ms delay ends.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(App.getUser_2() != null){
            presenter.startPinging();
            // Member mode is applied here only when App.isLoginSuccess() is true, and
            // App.loginSuccess() is called right after.
            if (App.isLoginSuccess()) {
                isUserLogin();
                App.loginSuccess();
            }
            updateUserInfo();
        }
        startSocket();
    }

    @Override
    public void openCategoryActivity() {
        // The picked category comes back under request code 234.
        startActivityForResult(new Intent(this, CategoryActivity.class), 234);
    }

    @Override
    public void openDrawer() {
        drawer.openDrawer(GravityCompat.START, true);
    }

    @Override
    public void openFilterActivity(FilterSortState sort, FilterTimeState time) {
        Intent intent = new Intent(this,FilterActivity.class);
        intent.putExtra("sort",sort);
        intent.putExtra("time",time);
        // The chosen sort and time come back under request code 221.
        startActivityForResult(intent, 221);
    }

    /**
     * Guests get a dialog offering registration or login. A user whose validated value is "0" gets
     * a dialog pointing to settings. In both cases the main feed is shown under the dialog.
     */
    @Override
    public void openNewPostActivity() {
        if(App.getUser_2() == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.create_post_auth_warning);
            builder.setNegativeButton(R.string.registration, (a,b) -> openRegScreen());
            builder.setPositiveButton(R.string.enter, (a,b) -> openEnterScreen());
            builder.create().show();
            mainBtnClick();
        } else{
            if(!App.getUser_2().getValidated().equals("0"))
                startActivity(new Intent(this, NewPostActivity.class));
            else{
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.create_post_validate_warning);
                builder.setNegativeButton(R.string.later,null);
                builder.setPositiveButton(R.string.approve, (a,b) -> {
                    startActivity(new Intent(this, SettingsActivity.class));
                });
                builder.create().show();
                mainBtnClick();
            }
        }
    }

    @Override
    public void openNotificationActivity() {
        startActivity(new Intent(this, NotificationActivity.class));
    }

    /**
     * Guests go to login. A user whose validated value is "0" goes to settings, and any other user
     * goes to their own profile by id.
     */
    @OnClick(R.id.openProfileBtn)
    void openProfileBtn() {
        if(App.getUser_2() == null)
            openEnterScreen();
        else{
            closeDrawer();
            if(App.getUser_2().getValidated().equals("0"))
                startActivity(new Intent(this, SettingsActivity.class));
            else
                startActivity(new Intent(this, ProfileActivity.class).putExtra("id", App.getUser_2().getId()));
        }
    }

    @Override
    public void openSettingsActivity() {
        closeDrawer();
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * The presenter decides what the end toolbar button does on the current screen.
     */
    @OnClick(R.id.searchBtn)
    void searchClick(){
        presenter.endToolbarBtn();
    }

    @OnClick(R.id.searchDrawerBtn)
    void searchDrawerBtn(){
        closeDrawer();
        startActivity(new Intent(this, SearchActivity.class));
    }

    /**
     * Each set...ViewActive method sets the title, marks its drawer item and replaces the content
     * fragment. Only those that map to a bottom-bar slot tint that slot.
     */
    @Override
    public void setAboutViewActive() {
        toolbarTxt.setText(R.string.info);
        aboutDrawer.setItemSelectable();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainer, AboutFragment.getInstance());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setActiveViewActive() {
        toolbarTxt.setText(R.string.active_post_string);
        activePostDrawer.setItemSelectable();
        // For guests the third bottom slot is active posts, so it is tinted. For members that slot
        // is mail and stays untinted.
        if(App.getUser_2() == null) {
            messageIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
            messageTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainer, FeedFragment.getInstance(DrawerItems.ACTIVE_POST));
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setArchiveViewActive() {
        toolbarTxt.setText(R.string.archive_string);
        archiveDrawer.setItemSelectable();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainer, FeedFragment.getInstance(DrawerItems.ARCHIVE));
        ft.commitAllowingStateLoss();
    }

    /**
     * newPostRoundBtn's visibility stands for the whole group, so repeated calls do nothing.
     * INVISIBLE keeps the end button's space in the toolbar.
     */
    @Override
    public void setBottomNavInvisiable() {
        if(newPostRoundBtn.getVisibility() != View.GONE){
            newPostRoundBtn.setVisibility(View.GONE);
            bottomNavBar.setVisibility(View.GONE);
            bottomNavDivider.setVisibility(View.GONE);
            toolbarEndBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setBottomNavVisiable() {
        if(newPostRoundBtn.getVisibility() != View.VISIBLE){
            newPostRoundBtn.setVisibility(View.VISIBLE);
            bottomNavBar.setVisibility(View.VISIBLE);
            bottomNavDivider.setVisibility(View.VISIBLE);
            toolbarEndBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * c must be non-null, because its name becomes the toolbar title.
     */
    @Override
    public void setCategoryViewActive(Category c) {
        categoryTxt.setTextColor(res.getColor(R.color.colorPrimary));
        categoryIcon.setColorFilter(res.getColor(R.color.colorPrimary));
        toolbarTxt.setText(c.getCatName());
        categoryDrawer.setItemSelectable();
        toolbarEndBtn.setImageResource(R.drawable.ic_controls);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainer, FeedFragment.getInstance(c));
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setFavoritesViewActive() {
        toolbarTxt.setText(R.string.favorite_string);
        favoriteDrawer.setItemSelectable();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainer, FeedFragment.getInstance(DrawerItems.FAVORITE));
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setIncubatorViewActive(Category c) {
        incubatorTxt.setTextColor(res.getColor(R.color.colorPrimary));
        incubatorIcon.setColorFilter(res.getColor(R.color.colorPrimary));
        toolbarTxt.setText(R.string.incubator_string);
        toolbarEndBtn.setImageResource(R.drawable.ic_controls);
        incubatorDrawer.setItemSelectable();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The incubator feed receives both its type and the given category.
        ft.replace(R.id.contentContainer, FeedFragment.getInstance(DrawerItems.INCUBATOR,c));
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setMainViewActive() {
        mainTxt.setTextColor(res.getColor(R.color.colorPrimary));
        mainIcon.setColorFilter(res.getColor(R.color.colorPrimary));
        toolbarTxt.setText(R.string.main_string);
        toolbarEndBtn.setImageResource(R.drawable.ic_controls);
        mainDrawer.setItemSelectable();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainer, FeedFragment.getInstance(DrawerItems.MAIN));
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setMessageViewActive() {
        messageTxt.setTextColor(res.getColor(R.color.colorPrimary));
        messageIcon.setColorFilter(res.getColor(R.color.colorPrimary));
        toolbarTxt.setText(R.string.mail_string);
        toolbarEndBtn.setImageResource(R.drawable.pencil);
        messageDrawer.setItemSelectable();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainer, MessagesFragment.getInstance());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setSearchPlaceVisiable() {
        this.searchPlace.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSettingsViewActive() {
        toolbarTxt.setText(R.string.settings);
        settingsDrawer.setItemSelectable();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainer, SettingsFragment.getInstance());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void setTopViewActive() {
        toolbarTxt.setText(R.string.top_post_string);
        topDrawer.setItemSelectable();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainer, FeedFragment.getInstance(DrawerItems.TOP_POST));
        ft.commitAllowingStateLoss();
    }

    /**
     * Same screen as setTopViewActive(), but the feed starts with the given sort and time filters.
     */
    @Override
    public void setTopViewActive(FilterSortState sort, FilterTimeState time) {
        toolbarTxt.setText(R.string.top_post_string);
        topDrawer.setItemSelectable();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainer, FeedFragment.getInstance(DrawerItems.TOP_POST, sort, time));
        ft.commitAllowingStateLoss();
    }

    /**
     * Also points the shared search box at users. Both submit and each text change swap the list:
     * under 3 characters shows the full list ("ab"), and 3 or more searches for the text ("abc").
     */
    @Override
    public void setUsersViewActive() {
        toolbarTxt.setText(R.string.users_string);
        usersDrawer.setItemSelectable();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.contentContainer, UsersFragment.getInstance());
        ft.commitAllowingStateLoss();

        this.searchView.setQueryHint(getString(R.string.search_user));

        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if(s.length() < 3){
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.contentContainer, UsersFragment.getInstance());
                    ft.commitAllowingStateLoss();
                }
                else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.contentContainer, UsersFragment.getInstance(s));
                    ft.commitAllowingStateLoss();
                }
                // Returning false lets SearchView run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if(s.length() < 3){
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.contentContainer, UsersFragment.getInstance());
                    ft.commitAllowingStateLoss();
                }
                else {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.contentContainer, UsersFragment.getInstance(s));
                    ft.commitAllowingStateLoss();
                }
                return false;
            }
        });
    }

    @OnClick(R.id.settingsDrawerBtn)
    void settingsDrawerBtn(){presenter.settingsBtnClick();}

    /**
     * Slides the bar back to translation 0. It follows the same one-animation-at-a-time rule and
     * layer handling as hideBottmomBar.
     */
    @Override
    public void showBottmomBar() {
        if(isAnimEnd){
            isAnimEnd = false;
            viewBottom.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            viewBottom.animate()
                    .translationY(0)
                    .withLayer()
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            viewBottom.setLayerType(View.LAYER_TYPE_NONE, null);
                            isAnimEnd = true;
                        }
                    }).start();
        }
    }

    @Override
    public void showToolbar() {
        // Expands the app bar with animation, bringing back a toolbar that was scrolled away.
        toolbar.setExpanded(true, true);
    }

    /**
     * Tapping the title scrolls every attached feed, users or messages fragment back to the top.
     */
    @OnClick(R.id.toolbarTxt)
    void toolbarTextClick(){
        FragmentManager fm = getSupportFragmentManager();
        if(fm.getFragments().size() > 0){
            for(Fragment f : fm.getFragments()){
                if(f instanceof FeedFragment){
                    ((FeedFragment) f).scrollToTop();
                } else if(f instanceof UsersFragment){
                    ((UsersFragment) f).scrollToTop();
                } else if(f instanceof MessagesFragment){
                    ((MessagesFragment) f).scrollToTop();
                }
            }

        }
    }


    /**
     * At most one timeout dialog at a time. locker is set on show and cleared by the two dialog
     * buttons, or when the dialog is cancelled with back or an outside tap. The callback's return
     * value is not used, so null is returned.
     */
    TimeoutReceiver timeoutReceiver = new TimeoutReceiver(() -> {

        if(!locker){
            locker = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage(R.string.error_timeout_message);
            builder.setNegativeButton(R.string.close, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                locker = false;
            });
            builder.setPositiveButton(R.string.go_to_settings,(dialogInterface, i) -> {
                dialogInterface.dismiss();
                // Goes through the presenter, as a tap on the settings drawer item would.
                settingsDrawerBtn();
                locker = false;
            });
            builder.setOnCancelListener(dialogInterface -> locker = false);
            builder.create().show();
        }
        return null;
    });

    @OnClick(R.id.topPostDrawerBtn)
    void topPostDrawerBtn(){presenter.topBtnClick();}

    /**
     * With the preference on, the toolbar scrolls away with the content, comes back on any upward
     * scroll and snaps to fully shown or fully hidden. Flags of 0 pin it in place.
     */
    @Override
    public void updateHideToolbar() {
        AppBarLayout.LayoutParams params =
                (AppBarLayout.LayoutParams) topbar.getLayoutParams();
        if(SharedPrefUtil.isHideToolbar(this))
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        else
            params.setScrollFlags(0);
        // Setting the params again is what makes the app bar pick up the new flags.
        topbar.setLayoutParams(params);
    }

    /**
     * newMails must be integer text, or Integer.valueOf throws NumberFormatException. Counts above 9
     * are capped for display: "12" shows "9+", and "0" still makes the badge visible and shows
     * "0".
     */
    @Override
    public void updateMessageBage(String newMails) {

        int count = Integer.valueOf(newMails);

        messageBage.setVisibility(View.VISIBLE);

        if(count > 9)
            messageBage.setText("9+");
        else
            messageBage.setText(newMails);
    }

    /**
     * Passes the filters to every attached FeedFragment, not only the visible one.
     */
    @Override
    public void updateView(FilterSortState sort, FilterTimeState time) {
        FragmentManager fm = getSupportFragmentManager();
        if(fm.getFragments().size() > 0){
            for(Fragment f : fm.getFragments()){
                if(f instanceof FeedFragment){
                    ((FeedFragment) f).setFilters(sort, time);
                }
            }

        }
    }

    /**
     * Returns true only when a message was handed to the socket. If the socket is not connected, a
     * reconnect is started first; an empty map then returns false without sending anything.
     */
    @Override
    public boolean updateViewedPosts(HashMap<String, String> data) {
        if(App.getUser_2() != null && this.wsManager != null){
            if(!wsManager.isWsConnected())
                wsManager.startConnect();
            if(data.isEmpty()) return false;
            Gson gson = new Gson();
            // Payload is the JSON form of a StatRequest holding the session id and the given map.
            String jsonData = gson.toJson(new StatRequest(App.getUser_2().getSID(), data));
            wsManager.sendMessage(jsonData);
            return true;
        }else {
            return false;
        }
    }

    @OnClick(R.id.userSettingsDrawerBtn)
    void userSettings(){presenter.userSettingsBtnClick();}

    @OnClick(R.id.usersDrawerBtn)
    void usersDrawerBtn(){presenter.usersBtnClick();}

    @OnClick(R.id.aboutDrawerBtn)
    void aboutDrawerBtn(){presenter.aboutBtnClick();}
}
