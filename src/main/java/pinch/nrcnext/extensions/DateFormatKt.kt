/*
 * Formats Dates as day, month and weekday text by loading each Date's millis into one shared
 * Calendar, built lazily by CalendarFactory, and passing it to String.format, whose %< flag reuses
 * that same argument. Each call overwrites the shared Calendar and the lazy has no locking, so
 * calls are expected from one thread.
 */
package pinch.nrcnext.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private val calendarLazy = lazy(LazyThreadSafetyMode.NONE, CalendarFactory)
private val calendar: Calendar by calendarLazy

fun Date.formatDayAndMonthShort(): String {
    calendar.timeInMillis = time
    return String.format(Locale.getDefault(), "%te %<tb", calendar)
}

fun Date.formatDayNameDayNumberMonthLong(capitalized: Boolean = true): String {
    calendar.timeInMillis = time
    val date = String.format(Locale.getDefault(), "%tA %<te %<tB", calendar)
    return if (capitalized) {
        date.capitalize()
    } else {
        date
    }
}

fun Date.formatDayOfWeek(capitalized: Boolean = true): String {
    calendar.timeInMillis = time
    val date = String.format(Locale.getDefault(), "%tA", calendar)
    return if (capitalized) {
        date.capitalize()
    } else {
        date
    }
}

/**
 * Unlike the functions above, this builds a new SimpleDateFormat in the device's default time zone
 * and writes no zone offset.
 */
fun Date.formatNetworkDate(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).format(time)
