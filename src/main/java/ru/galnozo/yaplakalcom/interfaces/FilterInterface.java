/*
 * Declares the feed filter screen's contract, built around two independent choices: a sort state
 * and a time state from Filter. The presenter records each title click. The view enables the
 * selected title and disables the others in that group.
 */
package ru.galnozo.yaplakalcom.interfaces;

import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfacePresenter;
import ru.galnozo.yaplakalcom.interfaces.base.BaseInterfaceView;
import ru.galnozo.yaplakalcom.models.Filter;

public interface FilterInterface {

    interface Presenter extends BaseInterfacePresenter<FilterInterface.View> {

        void forTitleClick(Filter.FilterSortState forState);

        void timeTitleClick(Filter.FilterTimeState timeState);

        /**
         * Combines the two selections into the query parameters for the filtered feed.
         */
        void generateParams(Filter.FilterSortState forState, Filter.FilterTimeState timeState);

        /**
         * These getters let the caller read back the selections made on the screen.
         */
        Filter.FilterSortState getSortFilter();

        Filter.FilterTimeState getTimeFilter();

    }

    interface View extends BaseInterfaceView {

        void enableForTitle(Filter.FilterSortState forState);

        void enableTimeTitle(Filter.FilterTimeState timeState);

        void disableForTitles();

        void disableTimeTitles();

    }
}
