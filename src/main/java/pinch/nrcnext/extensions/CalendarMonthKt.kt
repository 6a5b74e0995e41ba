/*
 * Reads a Calendar's year and month as a YearMonth, and moves the calendar one month forward or
 * back in place.
 */
package pinch.nrcnext.extensions

import java.util.Calendar
import pinch.nrcnext.ui.feed.YearMonth

/**
 * Calendar.MONTH counts from zero, so for March adjustMonth true gives 3 and false gives 2.
 */
fun Calendar.getYearMonth(adjustMonth: Boolean): YearMonth =
    YearMonth(
        get(Calendar.YEAR),
        get(Calendar.MONTH) + if (adjustMonth) 1 else 0
    )

fun Calendar.setNextMonth() {
    add(Calendar.MONTH, 1)
}

fun Calendar.setPreviousMonth() {
    add(Calendar.MONTH, -1)
}
