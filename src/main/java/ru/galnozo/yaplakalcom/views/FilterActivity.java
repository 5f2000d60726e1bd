/*
 * Lets the user pick a sort field (TOP, WATCH, COMMENT) and a time range (DAY to ALL) and returns
 * both to the calling activity. The incoming "sort" and "time" extras seed the presenter, and row
 * clicks go to it as well. The presenter answers through the enable and disable methods, which put
 * or clear a check mark at the end of each row. Accepting returns the presenter's current states
 * under the same two keys with RESULT_OK; the menu button cancels.
 */
package ru.galnozo.yaplakalcom.views;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.FilterInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.models.Filter;
import ru.galnozo.yaplakalcom.presenters.FilterPresenter;
import ru.galnozo.yaplakalcom.utils.InsetsUtils;

public class FilterActivity extends BaseActivity implements FilterInterface.View {
    FilterPresenter presenter;
    /**
     * The check-mark drawable is loaded once in onCreate and reused on every row that gets marked.
     */
    Drawable acceptDrawable;

    /**
     * ButterKnife fills each list in the order of its ids, so sort_for index 0 is sort_top and
     * sort_time index 4 is sort_all; the switch cases below depend on this order.
     */
    @BindViews({R.id.sort_top, R.id.sort_watch, R.id.sort_comment}) List<TextView> sort_for;
    @BindViews({R.id.sort_day, R.id.sort_week, R.id.sort_month, R.id.sort_year, R.id.sort_all}) List<TextView> sort_time;
    @BindView(R.id.appBar) AppBarLayout appBar;
    @BindView(R.id.scrollView) ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_layout);
        ButterKnife.bind(this);
        InsetsUtils.INSTANCE.makeAllInsets(appBar, scrollView);
        // The enable methods read acceptDrawable, so it is loaded before the presenter gets the
        // initial states.
        acceptDrawable = getResources().getDrawable(R.drawable.accept_blue);
        if (presenter == null) {
            presenter = new FilterPresenter();
            presenter.attachView(this);
        } else {
            presenter.attachView(this);
        }
        // getSerializableExtra returns null for a missing key, so either state can reach the
        // presenter as null.
        presenter.generateParams((Filter.FilterSortState) getIntent().getSerializableExtra("sort"), (Filter.FilterTimeState) getIntent().getSerializableExtra("time"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if (isFinishing()) presenter = null;
    }

    @Override
    public void enableForTitle(Filter.FilterSortState state) {
        // Marks only the row for the given state and leaves the others alone; clearing an earlier
        // choice goes through disableForTitles. Any state without a case clears all rows instead.
        // Example: WATCH puts the check on sort_for.get(1), the sort_watch row.
        switch (state) {
            case TOP:
                sort_for.get(0).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, acceptDrawable, null);
                break;
            case WATCH:
                sort_for.get(1).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, acceptDrawable, null);
                break;
            case COMMENT:
                sort_for.get(2).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, acceptDrawable, null);
                break;
            default:
                disableForTitles();
        }
    }

    @Override
    public void enableTimeTitle(Filter.FilterTimeState state) {
        // Time rows follow the same pattern: DAY through ALL map to indices 0 through 4, and any
        // other state clears every time row.
        switch (state) {
            case DAY:
                sort_time.get(0).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, acceptDrawable, null);
                break;
            case WEEK:
                sort_time.get(1).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, acceptDrawable, null);
                break;
            case MONTH:
                sort_time.get(2).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, acceptDrawable, null);
                break;
            case YEAR:
                sort_time.get(3).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, acceptDrawable, null);
                break;
            case ALL:
                sort_time.get(4).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, acceptDrawable, null);
                break;
            default:
                disableTimeTitles();
        }
    }

    @Override
    public void disableForTitles() {
        for (TextView view : sort_for) {
            // Passing null for all four slots removes the end check mark from the row.
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void disableTimeTitles() {
        for (TextView view : sort_time) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    @OnClick(R.id.menuBtn)
    void closeClick() {
        // Cancel returns RESULT_CANCELED with no extras.
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.searchBtn)
    void acceptClick() {
        Intent intent = new Intent();
        // These keys match the ones read in onCreate.
        intent.putExtra("sort", presenter.getSortFilter());
        intent.putExtra("time", presenter.getTimeFilter());
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.sort_top)
    void forTop() {
        // A row click only notifies the presenter; the check marks change when it calls back into
        // the enable and disable methods.
        presenter.forTitleClick(Filter.FilterSortState.TOP);
    }

    @OnClick(R.id.sort_watch)
    void forWatch() {
        presenter.forTitleClick(Filter.FilterSortState.WATCH);
    }

    @OnClick(R.id.sort_comment)
    void forComment() {
        presenter.forTitleClick(Filter.FilterSortState.COMMENT);
    }

    @OnClick(R.id.sort_day)
    void timeDay() {
        presenter.timeTitleClick(Filter.FilterTimeState.DAY);
    }

    @OnClick(R.id.sort_week)
    void timeWeek() {
        presenter.timeTitleClick(Filter.FilterTimeState.WEEK);
    }

    @OnClick(R.id.sort_month)
    void timeMonth() {
        presenter.timeTitleClick(Filter.FilterTimeState.MONTH);
    }

    @OnClick(R.id.sort_year)
    void timeYear() {
        presenter.timeTitleClick(Filter.FilterTimeState.YEAR);
    }

    @OnClick(R.id.sort_all)
    void timeAll() {
        presenter.timeTitleClick(Filter.FilterTimeState.ALL);
    }
}
