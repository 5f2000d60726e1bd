package ru.galnozo.yaplakalcom.models;

/**
 * Filters of the top feed: the sort (sent as "sort") and the period in days (sent as "period").
 */
public class Filter {

    public enum FilterSortState {
        TOP("rank"), WATCH("views"), COMMENT("comments"), NULL(null);

        private final String alias;

        FilterSortState(String alias) {
            this.alias = alias;
        }

        public String getAlias() {
            return alias;
        }
    }

    public enum FilterTimeState {
        DAY(1), WEEK(7), MONTH(30), YEAR(365), ALL(0);

        private final Integer period;

        FilterTimeState(Integer period) {
            this.period = period;
        }

        public Integer getPeriod() {
            return period;
        }
    }
}
