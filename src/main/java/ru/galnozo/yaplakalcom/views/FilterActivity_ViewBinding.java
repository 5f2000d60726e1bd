/*
 * Connects FilterActivity to the views of its window through Butter Knife. The constructor looks
 * up each required view by ID, stores the app bar and scroll view in the activity, wires ten
 * clickable views to activity methods through debouncing click listeners, and groups the sort
 * views into two ordered lists. The private View fields keep the clicked views so that unbind can
 * later detach their listeners. unbind is meant to run once after construction: it clears the
 * activity's fields and this object's references, and a second call throws.
 */
package ru.galnozo.yaplakalcom.views;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.galnozo.yaplakalcom.R;

public class FilterActivity_ViewBinding implements Unbinder {
    /**
     * The activity that receives the views and the clicks. It becomes null after unbind, and that
     * null is also how a repeated unbind is detected.
     */
    private FilterActivity target;
    /**
     * Each of these ten fields keeps one clicked view only so that unbind can remove its listener;
     * none of them is read anywhere else here.
     */
    private View viewSortTop;
    private View viewSortWatch;
    private View viewSortComment;
    private View viewSortDay;
    private View viewSortWeek;
    private View viewSortMonth;
    private View viewSortYear;
    private View viewSortAll;
    private View viewMenuBtn;
    private View viewSearchBtn;

    public FilterActivity_ViewBinding(FilterActivity filterActivity) {
        // Searches from the window's decor view, so the activity's content must already be set;
        // otherwise the required lookups find nothing and throw.
        this(filterActivity, filterActivity.getWindow().getDecorView());
    }

    public FilterActivity_ViewBinding(final FilterActivity target, View view) {
        this.target = target;
        // A required lookup throws when the ID is not under the root view, and the AsType variant
        // also fails when the view is not of the given class; the description string names the
        // field or method in that error.
        target.appBar = Utils.findRequiredViewAsType(view, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        View sortTop = Utils.findRequiredView(view, R.id.sort_top, "method 'forTop'");
        this.viewSortTop = sortTop;
        // The anonymous listener captures the final target, so every click calls forTop on the
        // activity passed in until unbind removes the listener.
        sortTop.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forTop();
            }
        });
        View sortWatch = Utils.findRequiredView(view, R.id.sort_watch, "method 'forWatch'");
        this.viewSortWatch = sortWatch;
        sortWatch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forWatch();
            }
        });
        View sortComment = Utils.findRequiredView(view, R.id.sort_comment, "method 'forComment'");
        this.viewSortComment = sortComment;
        sortComment.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forComment();
            }
        });
        View sortDay = Utils.findRequiredView(view, R.id.sort_day, "method 'timeDay'");
        this.viewSortDay = sortDay;
        sortDay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.timeDay();
            }
        });
        View sortWeek = Utils.findRequiredView(view, R.id.sort_week, "method 'timeWeek'");
        this.viewSortWeek = sortWeek;
        sortWeek.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.timeWeek();
            }
        });
        View sortMonth = Utils.findRequiredView(view, R.id.sort_month, "method 'timeMonth'");
        this.viewSortMonth = sortMonth;
        sortMonth.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.timeMonth();
            }
        });
        View sortYear = Utils.findRequiredView(view, R.id.sort_year, "method 'timeYear'");
        this.viewSortYear = sortYear;
        sortYear.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.timeYear();
            }
        });
        View sortAll = Utils.findRequiredView(view, R.id.sort_all, "method 'timeAll'");
        this.viewSortAll = sortAll;
        sortAll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.timeAll();
            }
        });
        View menuBtn = Utils.findRequiredView(view, R.id.menuBtn, "method 'closeClick'");
        this.viewMenuBtn = menuBtn;
        menuBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeClick();
            }
        });
        View searchBtn = Utils.findRequiredView(view, R.id.searchBtn, "method 'acceptClick'");
        this.viewSearchBtn = searchBtn;
        searchBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.acceptClick();
            }
        });
        // The three "for" sort views are looked up again, this time cast to TextView, in the order
        // top, watch, comment. Required lookups never yield null, so listFilteringNull keeps all
        // three: index 0 is sort_top and index 2 is sort_comment.
        target.sort_for = Utils.listFilteringNull(Utils.findRequiredViewAsType(view, R.id.sort_top, "field 'sort_for'", TextView.class), Utils.findRequiredViewAsType(view, R.id.sort_watch, "field 'sort_for'", TextView.class), Utils.findRequiredViewAsType(view, R.id.sort_comment, "field 'sort_for'", TextView.class));
        // The five time views, in the order day, week, month, year, all. Index 0 is sort_day and
        // index 4 is sort_all.
        target.sort_time = Utils.listFilteringNull(Utils.findRequiredViewAsType(view, R.id.sort_day, "field 'sort_time'", TextView.class), Utils.findRequiredViewAsType(view, R.id.sort_week, "field 'sort_time'", TextView.class), Utils.findRequiredViewAsType(view, R.id.sort_month, "field 'sort_time'", TextView.class), Utils.findRequiredViewAsType(view, R.id.sort_year, "field 'sort_time'", TextView.class), Utils.findRequiredViewAsType(view, R.id.sort_all, "field 'sort_time'", TextView.class));
    }

    @Override
    public void unbind() {
        FilterActivity filterActivity = this.target;
        // Because target is cleared first, a second call fails here instead of reaching the nulled
        // view fields and throwing a NullPointerException.
        if (filterActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        filterActivity.appBar = null;
        filterActivity.scrollView = null;
        filterActivity.sort_for = null;
        filterActivity.sort_time = null;
        // Each listener holds the activity, so detaching it removes the view's path back to the
        // activity before the reference is dropped.
        this.viewSortTop.setOnClickListener(null);
        this.viewSortTop = null;
        this.viewSortWatch.setOnClickListener(null);
        this.viewSortWatch = null;
        this.viewSortComment.setOnClickListener(null);
        this.viewSortComment = null;
        this.viewSortDay.setOnClickListener(null);
        this.viewSortDay = null;
        this.viewSortWeek.setOnClickListener(null);
        this.viewSortWeek = null;
        this.viewSortMonth.setOnClickListener(null);
        this.viewSortMonth = null;
        this.viewSortYear.setOnClickListener(null);
        this.viewSortYear = null;
        this.viewSortAll.setOnClickListener(null);
        this.viewSortAll = null;
        this.viewMenuBtn.setOnClickListener(null);
        this.viewMenuBtn = null;
        this.viewSearchBtn.setOnClickListener(null);
        this.viewSearchBtn = null;
    }
}
