package pinch.nrcnext.ui.feed

import android.view.View
import android.widget.TextView
import app.config.ViewIds
import pinch.nrcnext.extensions.formatMMAsMonth

/**
 * View holder for a month header.
 */
class MonthHeaderViewHolder(itemView: View) : FeedViewHolder(itemView) {

	private val monthText: TextView = itemView.findViewById(ViewIds.headerMonthText)

	/**
	 * The header reads as the month name from formatMMAsMonth, a space, then nextYear as given.
	 */
	fun bind(month: String, nextYear: String) {
		val localizedDate = month.formatMMAsMonth()
		monthText.text = "$localizedDate $nextYear"
	}

}
