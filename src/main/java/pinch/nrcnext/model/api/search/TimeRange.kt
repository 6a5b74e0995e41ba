/*
 * Three relative time windows whose toString returns snake_case names, e.g. LAST_WEEK gives
 * last_week.
 */
package pinch.nrcnext.model.api.search

enum class TimeRange {
    LAST_WEEK, LAST_MONTH, LAST_YEAR;

    override fun toString(): String = when (this) {
        LAST_WEEK -> "last_week"
        LAST_MONTH -> "last_month"
        LAST_YEAR -> "last_year"
    }
}
