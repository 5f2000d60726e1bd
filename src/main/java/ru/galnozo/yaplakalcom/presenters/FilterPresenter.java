/*
 * Keeps the sort and time filters chosen on the filter screen. Each choice is mirrored in the view
 * by turning every title of that group off and then the picked one on.
 */
package ru.galnozo.yaplakalcom.presenters;

import ru.galnozo.yaplakalcom.interfaces.FilterInterface;
import ru.galnozo.yaplakalcom.interfaces.base.BasePresenter;
import ru.galnozo.yaplakalcom.models.Filter;

public class FilterPresenter extends BasePresenter<FilterInterface.View> implements FilterInterface.Presenter {

    private Filter.FilterSortState forState;
    private Filter.FilterTimeState timeState;

    @Override
    public void forTitleClick(Filter.FilterSortState state) {
        forState = state;
        getView().disableForTitles();
        getView().enableForTitle(state);
    }

    @Override
    public void generateParams(Filter.FilterSortState filterTitle, Filter.FilterTimeState filterTime) {
        // Null values fall back to TOP and DAY, and both go through the click handlers so the
        // stored state and the view stay in step.
        if (filterTitle == null) filterTitle = Filter.FilterSortState.TOP;
        if (filterTime == null) filterTime = Filter.FilterTimeState.DAY;
        forTitleClick(filterTitle);
        timeTitleClick(filterTime);
    }

    @Override
    public Filter.FilterSortState getSortFilter() {
        return forState;
    }

    @Override
    public Filter.FilterTimeState getTimeFilter() {
        return timeState;
    }

    @Override
    public void timeTitleClick(Filter.FilterTimeState state) {
        timeState = state;
        getView().disableTimeTitles();
        getView().enableTimeTitle(state);
    }
}
