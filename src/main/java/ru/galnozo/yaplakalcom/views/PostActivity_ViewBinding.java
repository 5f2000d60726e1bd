/*
 * Connects the fields and click handlers of PostActivity to views found by id under a root view,
 * and undoes those links in unbind. The constructor looks up each required view, casts it where
 * the field has a narrower type, and stores it on the activity. Thirteen views are only assigned,
 * seven are assigned and also given a click listener, and three get a click listener with no
 * field. Every listener is a DebouncingOnClickListener that forwards a tap to one activity method,
 * so rapid repeated taps are dropped. Each view with a listener is also kept in this class so
 * unbind can detach it later.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import ru.galnozo.yaplakalcom.R;

public class PostActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null by unbind, and that null is what tells a second
   * unbind call that the bindings are already gone.
   */
  private PostActivity target;

  /**
   * Views that received click listeners are held here, not only on the activity, because unbind
   * must reach them after the activity's fields are cleared, and some of them have no field on the
   * activity at all.
   */
  private View starBtnView;

  private View actionBtnView;

  private View redactBtnView;

  private View toolbarView;

  private View commentAttachView;

  private View commentSendView;

  private View commentFieldView;

  private View removeQuoteBtnView;

  private View shareBtnView;

  private View backBtnView;

  public PostActivity_ViewBinding(PostActivity target) {
    // Using the decor view as the search root means the whole window hierarchy is searched, so the
    // activity must have set its content view before this constructor runs, or every required
    // lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public PostActivity_ViewBinding(final PostActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message that is raised when the id is
    // missing from the layout or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.starBtn, "field 'starBtn' and method 'favClick'");
    target.starBtn = Utils.castView(view, R.id.starBtn, "field 'starBtn'", ImageView.class);
    starBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.actionBtn, "field 'actionBtn' and method 'showMenu'");
    target.actionBtn = Utils.castView(view, R.id.actionBtn, "field 'actionBtn'", ImageView.class);
    actionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This is the one handler that passes the tapped view through to the activity. The other
        // handlers call no-argument methods.
        target.showMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.redactBtn, "field 'redactBtn' and method 'redactClick'");
    target.redactBtn = Utils.castView(view, R.id.redactBtn, "field 'redactBtn'", ImageView.class);
    redactBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.redactClick();
      }
    });
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBarLayout2, "field 'appBar'", AppBarLayout.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Toolbar.class);
    // The toolbar field is a plain View, so no cast is done. A tap on it calls scrollToTop.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'scrollToTop'");
    target.toolbar = view;
    toolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollToTop();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.commentAttach, "field 'commentAttach' and method 'commentAttachClick'");
    target.commentAttach = Utils.castView(view, R.id.commentAttach, "field 'commentAttach'", ImageView.class);
    commentAttachView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commentAttachClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.commentSend, "field 'commentSend' and method 'commentSendClick'");
    target.commentSend = Utils.castView(view, R.id.commentSend, "field 'commentSend'", ImageView.class);
    commentSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commentSendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.commentField, "field 'commentField' and method 'commentFieldClick'");
    target.commentField = Utils.castView(view, R.id.commentField, "field 'commentField'", EditText.class);
    commentFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commentFieldClick();
      }
    });
    // From here to the root binding, views are only assigned to fields and get no listeners, so
    // unbind clears their fields but has no listener to remove.
    target.quoteView = Utils.findRequiredViewAsType(source, R.id.quoteView, "field 'quoteView'", LinearLayout.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", LinearLayout.class);
    target.commentView = Utils.findRequiredViewAsType(source, R.id.commentView, "field 'commentView'", LinearLayout.class);
    target.quoteName = Utils.findRequiredViewAsType(source, R.id.quoteName, "field 'quoteName'", TextView.class);
    target.quoteText = Utils.findRequiredViewAsType(source, R.id.quoteText, "field 'quoteText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    target.attachRecycle = Utils.findRequiredViewAsType(source, R.id.attachRecycle, "field 'attachRecycle'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeRefreshLayout'", SwipyRefreshLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CoordinatorLayout.class);
    // These last three views are bound for clicks only. The activity holds no field for them, so
    // the description names just the method.
    view = Utils.findRequiredView(source, R.id.removeQuoteBtn, "method 'cleanQuore'");
    removeQuoteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanQuore();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareBtn, "method 'shareBtn'");
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'backBtn'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtn();
      }
    });
  }

  @Override
  public void unbind() {
    PostActivity target = this.target;
    // Calling unbind twice throws here instead of failing later on the already-nulled listener
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means any later call is caught by the guard above, even if the
    // rest of this method throws.
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree. Code that reads these
    // fields after unbind will get null.
    target.starBtn = null;
    target.actionBtn = null;
    target.redactBtn = null;
    target.appBar = null;
    target.topbar = null;
    target.toolbar = null;
    target.progressBar = null;
    target.commentAttach = null;
    target.commentSend = null;
    target.commentField = null;
    target.quoteView = null;
    target.commentLayout = null;
    target.commentView = null;
    target.quoteName = null;
    target.quoteText = null;
    target.recyclerView = null;
    target.attachRecycle = null;
    target.swipeRefreshLayout = null;
    target.root = null;

    // Removing the listeners matters because each anonymous listener captures the target activity.
    // Without this, a view that outlives the activity would still reference it.
    starBtnView.setOnClickListener(null);
    starBtnView = null;
    actionBtnView.setOnClickListener(null);
    actionBtnView = null;
    redactBtnView.setOnClickListener(null);
    redactBtnView = null;
    toolbarView.setOnClickListener(null);
    toolbarView = null;
    commentAttachView.setOnClickListener(null);
    commentAttachView = null;
    commentSendView.setOnClickListener(null);
    commentSendView = null;
    commentFieldView.setOnClickListener(null);
    commentFieldView = null;
    removeQuoteBtnView.setOnClickListener(null);
    removeQuoteBtnView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
