/*
 * Shows a post with its comment thread and acts as the screen side of PostPresenter. Clicks,
 * refresh swipes, popup-menu choices, activity results and permission results are passed to the
 * presenter, and the overridden View and IPhotoInteractor methods let that side switch the
 * progress state, quote block, comment field, attachment list and star colour. Two flags are
 * shared across methods: isAnimEnd lets only one slide animation of the comment panel run at a
 * time, and lastNotificationState carries the follow checkbox between popups. onCreate must bind
 * the views and attach the presenter before initView receives the lists, and onDestroy detaches
 * the presenter only when the activity is finishing.
 */
package ru.galnozo.yaplakalcom.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.fragments.photo.IPhotoInteractor;
import ru.galnozo.yaplakalcom.interfaces.PostInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.Comment;
import ru.galnozo.yaplakalcom.presenters.PostPresenter;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.HtmlTextParser;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.KeyboardUtil;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

/**
 * Serves as its own popup-menu listener, swipe-refresh listener and photo interactor, so each of
 * those callbacks lands in this class and is mostly forwarded to the presenter.
 */
public class PostActivity extends BaseActivity implements PostInterface.View, PopupMenu.OnMenuItemClickListener, SwipyRefreshLayout.OnRefreshListener, IPhotoInteractor {

    /**
     * List of the attachments picked for the comment; showAttach and hideAttach switch it between
     * VISIBLE and GONE.
     */
    @BindView(R.id.attachRecycle)
    RecyclerView attachRecycle;

    @BindView(R.id.root)
    CoordinatorLayout root;

    @BindView(R.id.recycle)
    RecyclerView recyclerView;

    @BindView(R.id.commentField)
    EditText commentField;

    @BindView(R.id.swipe)
    SwipyRefreshLayout swipeRefreshLayout;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Bottom comment panel: it slides down and up with scrolling and during the menu's send
     * action, and is made invisible while progress is shown.
     */
    @BindView(R.id.commentView)
    LinearLayout commentView;

    /**
     * Its visibility decides whether the popup offers the send item: when it is GONE, send stays
     * hidden.
     */
    @BindView(R.id.commentLayout)
    LinearLayout commentLayout;

    @BindView(R.id.quoteName)
    TextView quoteName;

    @BindView(R.id.quoteText)
    TextView quoteText;

    @BindView(R.id.quoteView)
    LinearLayout quoteView;

    @BindView(R.id.redactBtn)
    ImageView redactBtn;

    @BindView(R.id.starBtn)
    ImageView starBtn;

    @BindView(R.id.actionBtn)
    ImageView actionBtn;

    @BindView(R.id.topbar)
    Toolbar topbar;

    /**
     * Faded by the app-bar scroll effect in onCreate; tapping it asks the presenter to scroll to
     * the top.
     */
    @BindView(R.id.toolbar)
    View toolbar;

    @BindView(R.id.commentSend)
    ImageView commentSend;

    @BindView(R.id.commentAttach)
    ImageView commentAttach;

    @BindView(R.id.appBarLayout2)
    AppBarLayout appBar;

    /**
     * Created in onCreate when null and set back to null in onDestroy once finishing, so methods
     * that may run after that, such as searchComment, check it first.
     */
    PostPresenter presenter;

    /**
     * Follow state to show on the next popup, because showMenu builds a new menu every time; it is
     * set by setNotificationState and by toggling the follow item.
     */
    private boolean lastNotificationState = false;

    @OnClick(R.id.backBtn)
    void backBtn() {
        finishView(null);
    }

    @OnClick(R.id.removeQuoteBtn)
    void cleanQuore() {
        presenter.cleanQuore();
    }

    /**
     * One flag for both directions: while a hide or show animation runs, any further hideView or
     * showView call is ignored rather than queued.
     */
    boolean isAnimEnd = true;

    @Override
    public void hideView() {
        hideView(commentView);
    }

    /**
     * Moves the view down by its own height over 200 ms at constant speed, so it ends just below
     * its laid-out position; the listener raises isAnimEnd again at the end.
     */
    private void hideView(View view) {
        if (isAnimEnd) {
            isAnimEnd = false;
            view.animate()
                    .translationY(view.getHeight())
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            isAnimEnd = true;
                        }
                    }).start();
        }
    }

    /**
     * Translation 0 brings the view back to its laid-out position; uses the same gate and timing
     * as hideView.
     */
    public void showView(View view) {
        if (isAnimEnd) {
            isAnimEnd = false;
            // открываем
            view.animate()
                    .translationY(0)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            isAnimEnd = true;
                        }
                    }).start();
        }
    }

    @OnClick(R.id.starBtn)
    void favClick() {
        presenter.favBtnClick();
    }

    @OnClick(R.id.toolbar)
    void scrollToTop() {
        presenter.scrollToTop();
    }

    @OnClick(R.id.redactBtn)
    void redactClick() {
        presenter.redactBtnClick();
    }

    @OnClick(R.id.shareBtn)
    void shareBtn() {
        presenter.shareBtnClick();
    }

    @OnClick(R.id.commentField)
    void commentFieldClick() {
        presenter.commentFieldClick();
    }

    @OnClick(R.id.commentSend)
    void commentSendClick() {
        presenter.commentSendClick();
    }

    @OnClick(R.id.commentAttach)
    void commentAttachClick() {
        presenter.commentAttachClick();
    }

    @Override
    public void finishView(String result) {
        if (result != null) {
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            swipeRefreshLayout.setRefreshing(false);
            presenter.updateData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            presenter.loadComment(null, null);
        }
    }

    @OnClick(R.id.actionBtn)
    void showMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.topic_menu);
        if(App.getUser_2() == null) {
            popup.getMenu().findItem(R.id.send).setVisible(false);
            popup.getMenu().findItem(R.id.edit).setVisible(false);
            popup.getMenu().findItem(R.id.report).setVisible(true);
            popup.getMenu().findItem(R.id.follow).setVisible(false);
        } else {
            popup.getMenu().findItem(R.id.follow).setVisible(true);
            popup.getMenu().findItem(R.id.follow).setChecked(lastNotificationState);
            if(!presenter.postIseditable()) {
                popup.getMenu().findItem(R.id.edit).setVisible(false);
            } else {
                popup.getMenu().findItem(R.id.edit).setVisible(true);
            }
            if(!App.getUser_2().getValidated().equals("0")) {
                if (commentLayout.getVisibility() == View.GONE) {
                    popup.getMenu().findItem(R.id.send).setVisible(false);
                } else {
                    popup.getMenu().findItem(R.id.send).setVisible(true);
                }
                popup.getMenu().findItem(R.id.report).setVisible(true);
            } else {
                popup.getMenu().findItem(R.id.send).setVisible(false);
                popup.getMenu().findItem(R.id.report).setVisible(true);
            }
        }
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.browser:
                presenter.openInBrowser();
                break;
            case R.id.send:
                // Focuses the field and runs the same presenter call as a tap on it, shows the
                // keyboard after 150 ms, then slides the panel into view.
                commentField.requestFocus();
                commentFieldClick();
                new Handler(getMainLooper()).postDelayed(() -> {
                    KeyboardUtil.showKeyboard(PostActivity.this, commentField);
                }, 150);
                showView(commentView);
                break;
            case R.id.edit:
                redactClick();
                break;
            case R.id.copy:
                presenter.copyPost();
                break;
            case R.id.report:
                presenter.reportTopic();
                break;
            case R.id.share:
                shareBtn();
                break;
            case R.id.follow:
                // The menu item does not toggle itself, so the check is flipped here, kept for the
                // next popup and passed to the presenter.
                item.setChecked(!item.isChecked());
                lastNotificationState = item.isChecked();
                presenter.notifyPostChange(item.isChecked());
                return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Each branch requires RESULT_OK. Code 220 reloads the post; 109 passes the Comment
            // parcel from the "comment" extra to the presenter; a gallery pick passes the returned
            // URI; a camera photo passes null; a camera video passes the returned URI. super runs
            // after the dispatch.
            if(requestCode == 220 && resultCode == RESULT_OK) {
                presenter.updateData();
            } else if(requestCode == 109 && resultCode == RESULT_OK) {
                if(data != null) {
                    presenter.updateComment((Comment) data.getParcelableExtra("comment"));
                }
            } else if (requestCode == Constants.GET_PHOTO_FROM_GALARY_REQUEST_CODE && resultCode == RESULT_OK) {
                presenter.attachGalleryResult(data.getData());
            } else if (requestCode == Constants.GET_PHOTO_FROM_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
                presenter.attachResult(null);
            } else if (requestCode == Constants.GET_VIDEO_FROM_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
                presenter.attachResult(data.getData());
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showQuore(Comment comment) {
        // Fills in the quoted author and the post text with tags escaped, shows the quote block
        // and slides the comment panel up so the quote is visible.
        quoteName.setText(comment.getAuthorName());
        quoteText.setText(HtmlTextParser.escapeTags(comment.getPost()));
        quoteView.setVisibility(View.VISIBLE);
        showView(commentView);
    }

    @Override
    public void dismissQuore() {
        quoteView.setVisibility(View.GONE);
    }

    @Override
    public void showCommentFiled() {
        commentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCommentFiled() {
        commentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showProgressDialog() {
        // Content is made INVISIBLE, not GONE, so the layout keeps its size while only the
        // progress bar shows; dismissProgressDialog reverses every change.
        progressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.INVISIBLE);
        commentView.setVisibility(View.INVISIBLE);
        starBtn.setVisibility(View.INVISIBLE);
        actionBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void dismissProgressDialog() {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        commentView.setVisibility(View.VISIBLE);
        starBtn.setVisibility(View.VISIBLE);
        actionBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void changeSwipy(SwipyRefreshLayoutDirection direction) {
        // Changes the swipe direction only when it differs from the current one.
        if(swipeRefreshLayout.getDirection() != direction) {
            swipeRefreshLayout.setDirection(direction);
        }
    }

    @Override
    public void favEnabled() {
        starBtn.setColorFilter(getResources().getColor(R.color.colorGold));
    }

    @Override
    public void favDisabled() {
        starBtn.setColorFilter(getResources().getColor(R.color.colorWhite));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // All permission results go to the presenter, which matches them to its own request codes.
        presenter.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void takePhoto() {
        // true selects photo and false video; the camera paths check camera permission and the
        // gallery paths check read-storage permission.
        presenter.checkCameraPermission(true);
    }

    @Override
    public void takeVideo() {
        presenter.checkCameraPermission(false);
    }

    @Override
    public void openGalleryPhoto() {
        presenter.checkReadStoragePermission(true);
    }

    @Override
    public void openGalleryVideo() {
        presenter.checkReadStoragePermission(false);
    }

    @Override
    public void showAttach() {
        attachRecycle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAttach() {
        attachRecycle.setVisibility(View.GONE);
    }

    @Override
    public void noPhoto() {
        // Rotation 0 marks that no photo is attached; hasPhoto turns the same icon 45 degrees.
        commentAttach.setRotation(0);
    }

    @Override
    public void hasPhoto() {
        commentAttach.setRotation(45);
    }

    @Override
    public String getCommentText() {
        return commentField.getText().toString();
    }

    @Override
    public void cleanCommentText() {
        commentField.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy that is not a finish, such as one for recreation, leaves the presenter
        // attached.
        if(isFinishing()) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before the insets and before attachView, because initView then
        // receives the bound lists. The comment field is focusable only for a signed-in user whose
        // getValidated() is not "0".
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_layout);
        ButterKnife.bind(this);
        InsetsUtils.INSTANCE.makeStatusBarInsets(appBar);
        InsetsUtils.INSTANCE.makeNavigationBarInsets(swipeRefreshLayout);
        InsetsUtils.INSTANCE.makeNavigationBarInsets(commentView);
        if (presenter == null) {
            presenter = new PostPresenter();
        }
        presenter.attachView(PostActivity.this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setDistanceToTriggerSync(120);

        if(App.getUser_2() == null) {
            commentField.setCursorVisible(false);
            commentField.setFocusable(false);
        } else if(!App.getUser_2().getValidated().equals("0")) {
            commentField.setCursorVisible(true);
            commentField.setFocusable(true);
        } else {
            commentField.setCursorVisible(false);
            commentField.setFocusable(false);
        }

        // With a "postID" extra the presenter also gets that post id, which selects the target
        // post; otherwise it gets only the "id" extra.
        if(getIntent().hasExtra("postID")) {
            presenter.initView(getIntent().getStringExtra("id"), getIntent().getStringExtra("postID"), recyclerView, attachRecycle);
        } else {
            presenter.initView(getIntent().getStringExtra("id"), recyclerView, attachRecycle);
        }
        // hide the comment panel when scrolling down, show it when scrolling up
        new Handler(getMainLooper()).postDelayed(() -> {
            // Scroll steps of 5 px or less in either direction are ignored, so a dy of 3 moves
            // nothing while dy 8 hides the panel and dy -8 shows it.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        if(dy > 5) {
                            hideView(commentView);
                        }
                    } else {
                        if(dy < -5) {
                            showView(commentView);
                        }
                    }
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }, 300);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) topbar.getLayoutParams();
        // With the hide-toolbar preference the top bar scrolls away, comes back on any upward
        // scroll and snaps; flags 0 keep it fixed.
        if (SharedPrefUtil.isHideToolbar(this)) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            params.setScrollFlags(0);
        }
        params.setScrollEffect(new AppBarLayout.ChildScrollEffect() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, View view, float progress) {
                // Maps progress to an alpha for the toolbar: 0 gives 1, 40 or -40 gives (100 - 40)
                // / 100 = 0.6, and 100 or more gives 0.
                progress = Math.abs(progress);
                if (progress >= 100)
                    progress = 0;
                else
                    progress = (100 - progress) / 100;
                PostActivity.this.toolbar.setAlpha(progress);
            }
        });
        // The flags and scroll effect take effect only once the edited params are set back on the
        // top bar.
        topbar.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The presenter is told about the change before super handles it.
        presenter.configChange();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter's resume work runs after the activity has resumed, each time the screen
        // returns to the foreground.
        presenter.resume();
    }

    @Override
    public boolean searchComment(String postId, String commentID) {
        // Returns false once the presenter has been cleared after finishing.
        if(presenter != null) {
            return presenter.searchComment(postId, commentID);
        }
        return false;
    }

    @Override
    public void setNotificationState(boolean state) {
        // Only stores the state; the follow item picks it up the next time the popup is built.
        this.lastNotificationState = state;
    }

    @Override
    public void openProfile() {
        presenter.openProfile();
    }
}
