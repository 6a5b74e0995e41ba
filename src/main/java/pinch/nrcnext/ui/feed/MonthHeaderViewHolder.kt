package pinch.nrcnext.ui.feed

import android.view.View
import android.widget.TextView
import app.config.ViewIds

/**
 * View holder for a month header.
 */
class MonthHeaderViewHolder(itemView: View) : FeedViewHolder(itemView) {

	private val monthText: TextView = itemView.findViewById(ViewIds.headerMonthText)

	/**
	 * The header reads as the month name (the paging sources already format it), a space, then
	 * nextYear as given.
	 */
	fun bind(month: String, nextYear: String) {
		monthText.text = "$month $nextYear"
	}

}
