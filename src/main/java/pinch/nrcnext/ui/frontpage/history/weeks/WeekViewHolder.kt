/*
 * Renders one week row with a shadow for the ACTIVE entry, an activated layout for any state
 * except NOT_ACTIVE, a title chosen by week type and an article count. The click listener is set
 * once and reads the item stored by the latest bind, so bind must run before a click is handled.
 */
package pinch.nrcnext.ui.frontpage.history.weeks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_item_week.view.*
import pinch.nrcnext.extensions.formatMillisDayAndMonth
import pinch.nrcnext.model.content.ActiveState
import pinch.nrcnext.model.content.WeekType
import pinch.nrcnext.model.content.WeeksWithFilterState

class WeekViewHolder(
  override val containerView: View,
  private val onClick: (WeeksWithFilterState) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {
  private lateinit var week: WeeksWithFilterState

  init {
    itemView.setOnClickListener { onClick(week) }
  }

  fun bind(item: WeeksWithFilterState) {
    week = item
    itemView.weeksListItemShadow
      .setIsShadowed(item.filterState == ActiveState.ACTIVE)

    val mainLayout = itemView.mainLayout
    mainLayout.setActivated(item.filterState != ActiveState.NOT_ACTIVE)

    val week = when (item.weekType) {
      WeekType.THIS_WEEK -> itemView.resources.getString(R.string.this_week_title)
      WeekType.LAST_WEEK -> itemView.resources.getString(R.string.last_week_title)
      WeekType.OTHER -> itemView.resources.getString(R.string.week_of_date_title, item.weeksEntity.day.formatMillisDayAndMonth())
    }

    itemView.weekTitleTextView
      .text = week

    // Zero uses its own string instead of the plural resource. Otherwise the count both picks the
    // plural form and fills the format argument, so a count of 3 picks the form for 3 and shows 3.
    val count = if (item.weeksEntity.count == 0) {
      itemView.resources.getString(R.string.zero_history_articles)
    } else {
      itemView.resources.getQuantityString(R.plurals.history_article_count, item.weeksEntity.count, item.weeksEntity.count)
    }

    itemView.newArticlesCountTextView
      .text = count
  }
}
