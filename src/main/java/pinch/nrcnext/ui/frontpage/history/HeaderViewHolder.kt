/*
 * Header row of the history list that shows the currently selected week filter, if there is one,
 * after a fixed "/ " prefix. Tapping anywhere on the row calls onDeleteSelectionClicked. Views
 * such as selectionTextView are reached through Kotlin Android Extensions synthetic properties on
 * containerView, which is why the class implements LayoutContainer. Instances come from
 * FACTORY.create, which inflates the header layout.
 */
package pinch.nrcnext.ui.frontpage.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.twipemobile.nrcnext.R
import com.gojuno.koptional.Optional
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_item_history_header.*
import pinch.nrcnext.extensions.formatMillisDayAndMonth
import pinch.nrcnext.extensions.setInvisible
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.model.content.WeekType
import pinch.nrcnext.model.content.WeeksWithFilterState
import pinch.nrcnext.ui.frontpage.history.NRCHistoryItem.HistoryHeaderItem

class HeaderViewHolder(override val containerView: View,
                       onDeleteSelectionClicked: () -> Unit)
    : NRCHistoryViewHolder<HistoryHeaderItem>(containerView), LayoutContainer {

    init {
        // The whole row is the click target, and the callback fires whether or not a selection is
        // shown.
        itemView.setOnClickListener { onDeleteSelectionClicked.invoke() }
    }

    override fun bind(item: HistoryHeaderItem) {
        bindSelection(item.selection)
    }

    /**
     * If selection.toNullable() yields null, the label is set invisible. Otherwise it shows "/ " followed
     * by the week title.
     */
    fun bindSelection(selection: Optional<WeeksWithFilterState>) {
        selection.toNullable()?.let { state ->
            selectionTextView.text = "/ " + when (state.weekType) {
                WeekType.THIS_WEEK -> itemView.resources.getString(R.string.this_week_title)
                WeekType.LAST_WEEK -> itemView.resources.getString(R.string.last_week_title)
                // Weeks other than this and last week are titled by the day and month of
                // weeksEntity.day.
                WeekType.OTHER -> itemView.resources.getString(
                        R.string.week_of_date_title,
                        state.weeksEntity.day.formatMillisDayAndMonth())
            }
            selectionTextView.setVisible(true)
        } ?: selectionTextView.setInvisible(true)
    }

    companion object FACTORY {
        fun create(parent: ViewGroup, onDeleteSelectionClicked: () -> Unit): HeaderViewHolder {
            // Passing false leaves attaching to RecyclerView, while parent still supplies the
            // layout params.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_history_header, parent, false)
            return HeaderViewHolder(view, onDeleteSelectionClicked)
        }
    }
}
