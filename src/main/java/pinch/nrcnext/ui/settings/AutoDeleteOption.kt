/*
 * Lists the auto-delete choices in settings, each pairing an interval in milliseconds with a label
 * resource; NEVER holds -1 instead of an interval.
 */
package pinch.nrcnext.ui.settings

import com.twipemobile.nrcnext.R
import java.util.concurrent.TimeUnit

enum class AutoDeleteOption(private val intervalMillis: Long, override val labelRes: Int) : LabelledOption {
    NEVER(-1, R.string.auto_delete_option_never),
    ONE_WEEK(TimeUnit.DAYS.toMillis(7), R.string.auto_delete_option_one_week),
    TWO_WEEKS(TimeUnit.DAYS.toMillis(14), R.string.auto_delete_option_two_weeks),
    /**
     * Thirty days here: 30 × 86,400,000 = 2,592,000,000 ms.
     */
    ONE_MONTH(TimeUnit.DAYS.toMillis(30), R.string.auto_delete_option_one_month);


    fun getIntervalMillis() = intervalMillis
}
