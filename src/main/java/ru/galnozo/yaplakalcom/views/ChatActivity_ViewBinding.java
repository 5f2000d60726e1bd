/*
 * Binds ChatActivity's views and click handlers with ButterKnife. The constructor finds each
 * required view in the source tree, stores it in the activity's fields and attaches click
 * listeners that call the matching activity method. Views with a listener are also kept here so
 * unbind can detach them, and unbind may run only once.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  /**
   * Only views that own a click listener are held here, so unbind can remove it; views with just a
   * field, such as toolbarTxt, need no entry.
   */
  private View viewAvatarToolbarImg;

  private View viewBackBtn;

  private View viewMessageAttach;

  private View viewMessageFiled;

  private View viewMessageSend;

  /**
   * The window's decor view is the lookup root, so setContentView must already have run or the
   * required views will not be found.
   */
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, if the id is
    // absent from the layout, so every id bound here must exist.
    target.userName = Utils.findRequiredViewAsType(source, R.id.toolbarTxt, "field 'userName'", TextView.class);
    // A view with both a field and a click method is looked up once. castView checks it is the
    // declared type for the field, and the same view then gets the listener.
    view = Utils.findRequiredView(source, R.id.avatarToolbarImg, "field 'userAvatar' and method 'openProfile'");
    target.userAvatar = Utils.castView(view, R.id.avatarToolbarImg, "field 'userAvatar'", ImageView.class);
    viewAvatarToolbarImg = view;
    // DebouncingOnClickListener ignores a further click that arrives before the main thread has
    // finished with the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openProfile();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    target.attachRecycler = Utils.findRequiredViewAsType(source, R.id.attachRecycle, "field 'attachRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.messageFiled, "field 'textFiled' and method 'fieldClick'");
    target.textFiled = Utils.castView(view, R.id.messageFiled, "field 'textFiled'", EditText.class);
    viewMessageFiled = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fieldClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.messageSend, "field 'sendBtn' and method 'sendMessage'");
    target.sendBtn = Utils.castView(view, R.id.messageSend, "field 'sendBtn'", ImageView.class);
    viewMessageSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendMessage();
      }
    });
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    // backBtn and messageAttach have click methods but no activity field, so only the listener is
    // bound.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'back'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.messageAttach, "method 'messageAttach'");
    viewMessageAttach = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.messageAttach();
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of working on listener views
    // that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userName = null;
    target.userAvatar = null;
    target.recyclerView = null;
    target.attachRecycler = null;
    target.textFiled = null;
    target.sendBtn = null;
    target.appBar = null;
    target.bottom = null;

    // Removing each listener drops the anonymous listener's reference to the activity before the
    // view reference itself is released.
    viewAvatarToolbarImg.setOnClickListener(null);
    viewAvatarToolbarImg = null;
    viewMessageFiled.setOnClickListener(null);
    viewMessageFiled = null;
    viewMessageSend.setOnClickListener(null);
    viewMessageSend = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewMessageAttach.setOnClickListener(null);
    viewMessageAttach = null;
  }
}
