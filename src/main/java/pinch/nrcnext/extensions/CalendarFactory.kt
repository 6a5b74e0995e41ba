package pinch.nrcnext.extensions

import java.util.Calendar
import pinch.nrcnext.network.date.DateTimeAdapter

/**
 * This is the lazy initializer for the shared Calendar. It uses the adapter's time zone and locale,
 * not the device defaults.
 */
object CalendarFactory : () -> Calendar {
    override fun invoke(): Calendar = Calendar.getInstance(DateTimeAdapter.timeZone, DateTimeAdapter.locale)
}
