/*
 * Binds ProfileActivity's view fields from a root view by resource id and routes clicks on nine
 * views to the activity's handler methods. The constructor runs every lookup at once, so the
 * profile layout must already be in place when it is called. Six clickable views are also stored
 * as fields on the activity, while messages, raiting and backBtn only get a listener. unbind()
 * reverses the work by nulling the activity's fields and detaching every listener the constructor
 * installed, and it may run only once.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.galnozo.yaplakalcom.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind(), which is how a second unbind() call is
   * detected.
   */
  private ProfileActivity target;

  /**
   * Each clicked view is kept here only so unbind() can remove its listener later, including the
   * three views with no matching field on the activity.
   */
  private View redactBtnView;

  private View postsView;

  private View sendView;

  private View photosView;

  private View blockView;

  private View reportView;

  private View messagesView;

  private View raitingView;

  private View backBtnView;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Searches the whole window's decor view, so setContentView must already have run or each
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the field description, when the
    // id is absent from source or the view has another type.
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    // The field name and the id differ here: username is filled from the toolbarTxt view.
    target.username = Utils.findRequiredViewAsType(source, R.id.toolbarTxt, "field 'username'", TextView.class);
    // A view that is both a field and a click target is found once as a plain View, then cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.redactBtn, "field 'redactBtn' and method 'settings'");
    target.redactBtn = Utils.castView(view, R.id.redactBtn, "field 'redactBtn'", ImageView.class);
    redactBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls settings() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.settings();
      }
    });
    target.avatar = Utils.findRequiredViewAsType(source, R.id.profileAvatar, "field 'avatar'", ImageView.class);
    target.avatarBack = Utils.findRequiredViewAsType(source, R.id.avatarBack, "field 'avatarBack'", ImageView.class);
    target.avatarBackGray = Utils.findRequiredViewAsType(source, R.id.avatarBackGray, "field 'avatarBackGray'", ImageView.class);
    target.messageCount = Utils.findRequiredViewAsType(source, R.id.messageCount, "field 'messageCount'", TextView.class);
    target.raitingCount = Utils.findRequiredViewAsType(source, R.id.raitingCount, "field 'raitingCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.posts, "field 'postsBtn' and method 'showAllPosts'");
    target.postsBtn = Utils.castView(view, R.id.posts, "field 'postsBtn'", CardView.class);
    postsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAllPosts();
      }
    });
    view = Utils.findRequiredView(source, R.id.send, "field 'sendBtn' and method 'send'");
    target.sendBtn = Utils.castView(view, R.id.send, "field 'sendBtn'", CardView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.send();
      }
    });
    view = Utils.findRequiredView(source, R.id.photos, "field 'photosBtn' and method 'photoClick'");
    target.photosBtn = Utils.castView(view, R.id.photos, "field 'photosBtn'", CardView.class);
    photosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.photoClick();
      }
    });
    target.dateReg = Utils.findRequiredViewAsType(source, R.id.dateReg, "field 'dateReg'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    view = Utils.findRequiredView(source, R.id.block, "field 'block' and method 'blockClick'");
    target.block = Utils.castView(view, R.id.block, "field 'block'", CardView.class);
    blockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.blockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.report, "field 'report' and method 'openReportUser'");
    target.report = Utils.castView(view, R.id.report, "field 'report'", CardView.class);
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openReportUser();
      }
    });
    target.blockText = Utils.findRequiredViewAsType(source, R.id.blockText, "field 'blockText'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    // insetsTop is bound as a plain View with no type cast.
    target.insetsTop = Utils.findRequiredView(source, R.id.insetTop, "field 'insetsTop'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // messages, raiting and backBtn are bound for clicks only; the activity holds no field for
    // them.
    view = Utils.findRequiredView(source, R.id.messages, "method 'openMessanges'");
    messagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMessanges();
      }
    });
    view = Utils.findRequiredView(source, R.id.raiting, "method 'openRaiting'");
    raitingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openRaiting();
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'back'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // Calling unbind() twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view references so they no longer point at these views; activity code
    // running after unbind() sees null.
    target.status = null;
    target.username = null;
    target.redactBtn = null;
    target.avatar = null;
    target.avatarBack = null;
    target.avatarBackGray = null;
    target.messageCount = null;
    target.raitingCount = null;
    target.postsBtn = null;
    target.sendBtn = null;
    target.photosBtn = null;
    target.dateReg = null;
    target.sex = null;
    target.birthday = null;
    target.location = null;
    target.block = null;
    target.report = null;
    target.blockText = null;
    target.rootView = null;
    target.insetsTop = null;
    target.scrollView = null;

    // Each listener captures target, so it is removed to stop the views keeping the activity
    // reachable.
    redactBtnView.setOnClickListener(null);
    redactBtnView = null;
    postsView.setOnClickListener(null);
    postsView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    photosView.setOnClickListener(null);
    photosView = null;
    blockView.setOnClickListener(null);
    blockView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    messagesView.setOnClickListener(null);
    messagesView = null;
    raitingView.setOnClickListener(null);
    raitingView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
