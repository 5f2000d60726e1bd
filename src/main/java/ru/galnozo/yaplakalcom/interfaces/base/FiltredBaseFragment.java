/*
 * Base for fragments whose content can be re-queried with a sort order and a time range from
 * Filter.
 */
package ru.galnozo.yaplakalcom.interfaces.base;

import androidx.fragment.app.Fragment;

import ru.galnozo.yaplakalcom.models.Filter;

public abstract class FiltredBaseFragment extends Fragment {
    public abstract void setFilters(Filter.FilterSortState sortState, Filter.FilterTimeState timeState);
}
