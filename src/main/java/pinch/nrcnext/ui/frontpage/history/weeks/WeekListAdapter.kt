/*
 * Shows week entries in a RecyclerView, inflating one list_item_week row per entry and handing
 * each row the click callback. Lists are diffed with the callback below, which keys rows by the
 * week's day.
 */
package pinch.nrcnext.ui.frontpage.history.weeks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.twipemobile.nrcnext.R
import pinch.nrcnext.model.content.WeeksWithFilterState

class WeekListAdapter(private val onItemClicked: (WeeksWithFilterState) -> Unit) :
	ListAdapter<WeeksWithFilterState, WeekViewHolder>(diffCallback) {

	override fun onBindViewHolder(holder: WeekViewHolder, position: Int) {
		holder.bind(getItem(position))
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekViewHolder {
		val view = LayoutInflater.from(parent.context)
			.inflate(R.layout.list_item_week, parent, false)
		return WeekViewHolder(view, onItemClicked)
	}

	companion object {
		private val diffCallback = object : DiffUtil.ItemCallback<WeeksWithFilterState>() {
			override fun areItemsTheSame(oldItem: WeeksWithFilterState, newItem: WeeksWithFilterState): Boolean {
				// Entries with the same day count as the same row even if other fields differ;
				// areContentsTheSame then decides whether that row is rebound.
				return oldItem.weeksEntity.day == newItem.weeksEntity.day
			}

			override fun areContentsTheSame(oldItem: WeeksWithFilterState, newItem: WeeksWithFilterState): Boolean {
				return oldItem == newItem
			}
		}
	}
}
