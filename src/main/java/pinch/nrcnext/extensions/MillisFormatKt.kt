/*
 * Formats epoch-millis Longs: day and month through String.format in the device's default zone,
 * and timestamps through DateTimeAdapter's format.
 */
package pinch.nrcnext.extensions

import java.util.Locale
import pinch.nrcnext.network.date.DateTimeAdapter

fun Long.formatMillisDayAndMonth(): String {
    return String.format(Locale.getDefault(), "%te %<tb", this)
}

fun Long.formatMillisTimestamp(): String {
    return DateTimeAdapter.timestampFormat().format(this)
}
