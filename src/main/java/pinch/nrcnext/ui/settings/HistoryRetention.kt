/*
 * Lists the history retention choices, each with a label; days is null for NEVER and otherwise 30,
 * 90 or 180.
 */
package pinch.nrcnext.ui.settings

import com.twipemobile.nrcnext.R

enum class HistoryRetention(val days: Int?, override val labelRes: Int) : LabelledOption {
    NEVER(null, R.string.settings_history_never),
    MONTH(30, R.string.settings_history_month),
    QUARTER(90, R.string.settings_history_quarter),
    HALF_YEAR(180, R.string.settings_history_half_year);

}
