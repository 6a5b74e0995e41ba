/*
 * Indexes case numbers by TimeRange ordinal: LAST_WEEK is 1, LAST_MONTH 2, LAST_YEAR 3; ordinals
 * are read at run time, so reordering the enum keeps the mapping right.
 */
package pinch.nrcnext.model.api.search;

// Ordinal-to-case table for switches over TimeRange.
public final class DateRangeSwitchMap {
    public static final int[] $SwitchMap$pinch$nrcnext$model$api$search$DateRange = new int[TimeRange.values().length];

    static {
        $SwitchMap$pinch$nrcnext$model$api$search$DateRange[TimeRange.LAST_WEEK.ordinal()] = 1;
        $SwitchMap$pinch$nrcnext$model$api$search$DateRange[TimeRange.LAST_MONTH.ordinal()] = 2;
        $SwitchMap$pinch$nrcnext$model$api$search$DateRange[TimeRange.LAST_YEAR.ordinal()] = 3;
    }
}
