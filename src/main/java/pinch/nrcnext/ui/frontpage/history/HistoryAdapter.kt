/*
 * Drives the history list from NRCHistoryItem values, with list updates diffed by HistoryItemDiff.
 * getItemViewType maps each sealed subtype to a view type, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder hands the item to it. The PlaceholderItem row hosts the nested
 * weeks list: submitWeeks feeds weeksAdapter and, once that list is committed, rebinds the row at
 * footerPosition. getItemViewType records that position when it meets the placeholder, so
 * footerPosition is only accurate after the placeholder's view type has been requested.
 */
package pinch.nrcnext.ui.frontpage.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.twipemobile.nrcnext.R
import pinch.nrcnext.model.content.WeeksWithFilterState
import pinch.nrcnext.ui.frontpage.history.NRCHistoryItem.HistoryHeaderItem
import pinch.nrcnext.ui.frontpage.history.NRCHistoryItem.HistoryListItem
import pinch.nrcnext.ui.frontpage.history.NRCHistoryItem.PlaceholderItem
import pinch.nrcnext.ui.frontpage.history.weeks.WeekListAdapter

class HistoryAdapter(
        private val onItemClicked: (HistoryListItem) -> Unit,
        private val onOptionsClicked: (HistoryListItem, View) -> Unit,
        private val onDeleteSelectionClicked: () -> Unit,
        private val weeksAdapter: WeekListAdapter) :
        ListAdapter<NRCHistoryItem, NRCHistoryViewHolder<NRCHistoryItem>>(HistoryItemDiff.diffCallback) {

    // Position of the weeks row, refreshed once a new weeks list is committed
    private var footerPosition = 0

    override fun onBindViewHolder(holder: NRCHistoryViewHolder<NRCHistoryItem>, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * The casts are needed because each holder is typed to one subtype. They hold because
     * getItemViewType pairs each item kind with the view type whose holder accepts it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        VIEW_TYPE_HEADER -> HeaderViewHolder.FACTORY.create(parent, onDeleteSelectionClicked) as NRCHistoryViewHolder<NRCHistoryItem>
        VIEW_TYPE_ARTICLE -> ArticleViewHolder(
                LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.history_article_item, parent, false),
                onItemClicked,
                onOptionsClicked) as NRCHistoryViewHolder<NRCHistoryItem>
        VIEW_TYPE_PLACEHOLDER -> WeeksViewHolder.create(parent, weeksAdapter) as NRCHistoryViewHolder<NRCHistoryItem>
        else -> throw IllegalStateException("No view holders available for type: $viewType")
    }

    fun submitWeeks(list: List<WeeksWithFilterState>) {
        // The callback runs after the weeks diff is applied. For example, with the placeholder at
        // index 5, item 5 is rebound so it reflects the new weeks.
        weeksAdapter.submitList(list) { notifyItemChanged(footerPosition) }
    }

    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is PlaceholderItem -> VIEW_TYPE_PLACEHOLDER.also { footerPosition = position }
        is HistoryHeaderItem -> VIEW_TYPE_HEADER
        is HistoryListItem -> VIEW_TYPE_ARTICLE
        else -> throw IllegalStateException("Unknown item view type for position: $position")
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ARTICLE = 1
        private const val VIEW_TYPE_PLACEHOLDER = 2
    }
}
