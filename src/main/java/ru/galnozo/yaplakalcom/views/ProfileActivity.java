/*
 * Shows one user's profile screen, with a ProfilePresenter filling in the data. onCreate binds the
 * layout, attaches the presenter and reads the user id from the "id" intent extra. onResume asks
 * the presenter to load that id, or closes the screen when there is no logged-in user or no id.
 * The presenter then calls back through the View methods below to set text, load avatars and show
 * or hide the block, report, message and edit controls. Click handlers open other screens and pass
 * the id as "userID". The settings screen is opened for a result, and the Profile it returns is
 * handed back to the presenter.
 */
package ru.galnozo.yaplakalcom.views;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.ProfileIntertface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.Profile;
import ru.galnozo.yaplakalcom.presenters.ProfilePresenter;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

public class ProfileActivity extends BaseActivity implements ProfileIntertface.View {
  /**
   * Created and attached in onCreate and detached in onDestroy. It is dropped only when the
   * activity is finishing.
   */
  private ProfilePresenter presenter;

  @BindView(R.id.insetTop)
  View insetsTop;
  @BindView(R.id.scrollView)
  ScrollView scrollView;

  @BindView(R.id.profileAvatar)
  ImageView avatar;
  @BindView(R.id.avatarBack)
  ImageView avatarBack;
    /**
     * A gray layer over the blurred background. The single-URL avatar method shows it only in the
     * dark theme, and the two-URL method always hides it.
     */
    @BindView(R.id.avatarBackGray)
    ImageView avatarBackGray;

  @BindView(R.id.toolbarTxt)
  TextView username;
  @BindView(R.id.redactBtn)
  ImageView redactBtn;

  @BindView(R.id.dateReg)
  TextView dateReg;
  @BindView(R.id.status)
  TextView status;
  @BindView(R.id.sex)
  TextView sex;
  @BindView(R.id.birthday)
  TextView birthday;
  @BindView(R.id.location)
  TextView location;

  @BindView(R.id.send)
  CardView sendBtn;

    @BindView(R.id.posts)
    CardView postsBtn;

  @BindView(R.id.photos)
  CardView photosBtn;

  @BindView(R.id.messageCount)
  TextView messageCount;

  @BindView(R.id.raitingCount)
  TextView raitingCount;

  @BindView(R.id.rootView)
  LinearLayout rootView;

  @BindView(R.id.block)
  CardView block;
  @BindView(R.id.report)
  CardView report;
  /**
   * The profile's user id from the intent. It is reused as "userID" for every screen this one
   * opens, and if it is null onResume finishes the activity.
   */
  private String id;
  @BindView(R.id.blockText)
  TextView blockText;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Request code 209 matches settings(). Only a successful result is forwarded, and it carries
    // the edited profile as the "profile" parcelable extra.
    if (requestCode == 209) {
      if (resultCode == RESULT_OK) {
        presenter.updateView((Profile) data.getParcelableExtra("profile"));
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.profile_layout);
    // Binding must come after setContentView because the fields are looked up by id in the layout
    // that was just inflated.
    ButterKnife.bind(this);

    InsetsUtils.INSTANCE.makeAllInsets(insetsTop, scrollView);

    // Both branches attach this activity as the presenter's view. A new presenter is created only
    // when the field is empty.
    if (presenter == null) {
      presenter = new ProfilePresenter();
      presenter.attachView(this);
    } else {
      presenter.attachView(this);
    }
    id = getIntent().getStringExtra("id");

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.detachView();
    if (isFinishing())
      presenter = null;

  }

  @Override
  protected void onResume() {
    super.onResume();

    // Example: with a logged-in user whose id is "5", an intent id of "5" loads the own profile,
    // and an intent id of "7" calls initView("7"). With no logged-in user or a null intent id, the
    // code falls through to finish().
    if (App.getUser_2() != null) {

      if (id != null && id.equals(App.getUser_2().getId())) {

        // Only the own-profile branch checks that the presenter exists and is attached. The
        // other-user branch calls it directly.
        if (presenter != null && presenter.isViewAttached())
          presenter.initView(App.getUser_2().getId());
        return;
      }

      if (id != null) {
        presenter.initView(id);
        return;
      }
    }
    finish();
  }

  @OnClick(R.id.backBtn)
  void back() {
    finish();
  }

  @OnClick(R.id.messages)
  void openMessanges() {

    Intent intent = new Intent(this, MessagesActivity.class);

    Bundle args = new Bundle();
    args.putString("userID", id);

    startActivity(intent.putExtras(args));
  }

  @OnClick(R.id.raiting)
  void openRaiting() {
    Intent intent = new Intent(this, RaitingActivity.class);

    Bundle args = new Bundle();
    args.putString("userID", id);

    startActivity(intent.putExtras(args));
  }

  @OnClick(R.id.photos)
  void photoClick() {

    // The presenter returns null when there are no photos to open, and a toast is shown in that
    // case.
    Intent intent = presenter.getPhotoIntent();

    if (intent != null) {
      startActivity(intent);
    } else {
      Toast.makeText(this, getString(R.string.user_wont_upload_photo), Toast.LENGTH_SHORT).show();
    }
  }

  @OnClick(R.id.send)
  void send() {

    // An account whose validated flag is "0" sees a dialog with only an OK button, and the chat is
    // not opened.
    if (App.getUser_2().getValidated().equals("0")) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.message_validate_warning);
      builder.setNegativeButton(R.string.ok, null);
      AlertDialog dialog = builder.create();

      dialog.show();
      return;
    }

    presenter.openChat();
  }

  @OnClick(R.id.block)
  void blockClick() {
    presenter.changeBlock();
  }

  @Override
  public void dismissView() {
    rootView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void showView() {
    rootView.setVisibility(View.VISIBLE);
  }

  @Override
  public void setUserAvatar(String avatarURL) {
    // The same URL is loaded twice, once cropped to a circle for the avatar and once blurred for
    // the background. Both disk and memory caches are skipped, so each call fetches the image
    // again instead of reusing a cached copy.
    GlideApp
        .with(this)
        .load(avatarURL)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
        .into(avatar);

    GlideApp
        .with(this)
        .load(avatarURL)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .apply(RequestOptions.bitmapTransform(new BlurTransformation(50, 2)))
        .into(avatarBack);

      if (SharedPrefUtil.isDarkThreme(this)) {
          avatarBackGray.setVisibility(View.VISIBLE);
      } else {
          avatarBackGray.setVisibility(View.INVISIBLE);
      }
  }

  @Override
  public void setUserAvatar(String imagePath, String avatarBack) {

    GlideApp
        .with(this)
        .load(imagePath)
        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .into(avatar);

    GlideApp
        .with(this)
        .load(avatarBack)
        .apply(RequestOptions.bitmapTransform(new BlurTransformation(50, 2)))
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .into(this.avatarBack);
      avatarBackGray.setVisibility(View.INVISIBLE);
    photosBtn.setVisibility(View.VISIBLE);
  }

  @Override
  public void disableRedactBtn() {
    redactBtn.setVisibility(View.INVISIBLE);
  }

  @Override
  public void disableMessageBtn() {
    sendBtn.setVisibility(View.GONE);
  }

  @Override
  public void setUserBirthday(String birthday) {
    this.birthday.setText(birthday);
  }

  @Override
  public void setUserLocation(String location) {
    this.location.setText(location);
  }

  @Override
  public void setUserName(String userName, Boolean strikeThrough) {
    username.setText(userName);

    // The strike-through flag is OR-ed into the existing paint flags. A false value leaves the
    // flags as they are, so an earlier strike-through is not removed.
    if (strikeThrough)
      username.setPaintFlags(username.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
  }

  @Override
  public void setUserSex(int resSexString) {
    // The argument is a string resource id, not text, so setText resolves it from resources.
    sex.setText(resSexString);
  }

  @Override
  public void setUserStatus(Spanned userStatus) {
    // A null status hides the field.
    if (userStatus == null) {
      status.setVisibility(View.GONE);
      return;
    }

    status.setVisibility(View.VISIBLE);
    status.setText(userStatus);
  }

  @Override
  public void setUserRegDate(String regDate) {
    dateReg.setText(regDate);
  }

  @Override
  public void setUserMessage(String messageCount) {
    this.messageCount.setText(messageCount);
  }

  @Override
  public void setUserRaiting(String raitingCount) {
    this.raitingCount.setText(raitingCount);
  }

  @Override
  public void showBlockUser() {
    // Showing the block control and showing the unblock control both make the same card visible.
    // Only the label and the background color differ, and blockClick hands the toggle to the
    // presenter either way.
    block.setVisibility(View.VISIBLE);
    blockText.setText(R.string.block_user);
    block.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorDislike));
  }

  @Override
  public void showUnBlockUser() {
    block.setVisibility(View.VISIBLE);
    blockText.setText(R.string.unblock_user);
    block.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorGreenToxic));
  }

  @Override
  public void hideBlockUser() {
    // Hiding the block control also hides the report card, so the two appear or disappear together
    // only through this path.
    block.setVisibility(View.GONE);
    report.setVisibility(View.GONE);
  }

  @OnClick(R.id.posts)
  void showAllPosts() {
    startActivity(presenter.getPostsIntent());
  }

  @OnClick(R.id.redactBtn)
  void settings() {
    // The request code 209 must stay in step with the check in onActivityResult, or the edited
    // profile is never applied.
    startActivityForResult(new Intent(this, SettingsActivity.class), 209);
  }

  @OnClick(R.id.report)
  void openReportUser() {
    Intent intent = new Intent(this, ReportUserActivity.class);

    Bundle args = new Bundle();
    args.putString("userID", id);

    startActivity(intent.putExtras(args));
  }

}
