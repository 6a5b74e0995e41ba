/*
 * Shows a paged feed of month headers and issues, and keeps each issue's download state current
 * without rebinding the whole row. getItemViewType picks a view type per item, and
 * onCreateViewHolder builds MonthHeaderViewHolder for headers and IssueViewHolder for everything
 * else. updateIssueState writes a new state into the matching item and notifies it with that state
 * as payload, so the payload overload of onBindViewHolder can redraw just progress and icon.
 * updateVisibleRange stores a visibility flag and rebinds a range, and every full issue bind
 * passes that flag on.
 */
package pinch.nrcnext.ui.feed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.twipemobile.nrcnext.R
import app.download.DownloadState
import app.download.Downloading
import app.download.IssueState as NRCIssueState
import app.download.Pending
import app.state.IdentifiedState

class FeedAdapter(
    private val onIssueClicked: (NRCIssueState) -> Unit
) : PagedListAdapter<FeedItem, FeedViewHolder>(DIFF_CALLBACK) {

    /**
     * Set only by updateVisibleRange and read on each full bind of an issue holder.
     */
    private var isVisible = false

    // A state counts as changed when its type changes or download progress grows by more than one.
    private fun isStateChanged(old: DownloadState, new: DownloadState): Boolean {
        if (old.javaClass != new.javaClass) return true

        return when (old) {
            is Downloading -> {
                val newDownloadState = new as? Downloading ?: return false
                // For example, 40 to 42 counts as changed, while 40 to 41 or a drop to 30 does
                // not.
                newDownloadState.percent - old.percent > 1
            }
            else -> false
        }
    }

    fun updateIssueState(newState: IdentifiedState<String, out DownloadState>) {
        // Items are matched by title against the state's identifier, and a null list does nothing.
        // The item is changed in place before notifying, so the following bind reads the new
        // state.
        currentList?.forEachIndexed { index, feedItem ->
            if (feedItem is NRCIssueState) {
                if (feedItem.title == newState.identifier &&
                    isStateChanged(feedItem.state, newState.state)
                ) {
                    feedItem.state = newState.state
                    notifyItemChanged(index, newState.state)
                }
            }
        }
    }

    companion object {
        private const val HEADER_TYPE = 0
        private const val ISSUE_TYPE = 1

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FeedItem>() {
            // Headers are the same item when their titles match and issues when their detail dates
            // match; a new item of another type gives false.
            override fun areItemsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean =
                when (oldItem) {
                    is HeaderItem -> {
                        (newItem as? HeaderItem)?.headerTitle == oldItem.headerTitle
                    }
                    is NRCIssueState -> {
                        (newItem as? NRCIssueState)?.detail?.date == oldItem.detail.date
                    }
                    else -> false
                }

            // Headers compare by equality, while issues compare detail, state and price, so a
            // change in any of the three triggers a rebind.
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean =
                when (oldItem) {
                    is HeaderItem -> {
                        newItem as? HeaderItem == oldItem
                    }
                    is NRCIssueState -> {
                        oldItem.detail == (newItem as? NRCIssueState)?.detail &&
                        oldItem.state == (newItem as? NRCIssueState)?.state &&
                        oldItem.price == (newItem as? NRCIssueState)?.price
                    }
                    else -> false
                }
        }
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        when (holder) {
            is MonthHeaderViewHolder -> {
                val item = getItem(position) as HeaderItem
                holder.bind(item.headerTitle, item.nextYear)
            }
            is IssueViewHolder -> holder.bind(getItem(position) as NRCIssueState, isVisible)
        }
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the last queued payload is read.
        val payload = payloads.lastOrNull()
        // An empty payload list gives null and falls through to the full bind, as does any payload
        // not matched here.
        when {
            payload is DownloadState && payload is Pending || payload is Downloading -> {
                val issueViewHolder = holder as IssueViewHolder
                issueViewHolder.bindDownloadProgress(payload as DownloadState)
                issueViewHolder.bindDownloadIcon(payload as DownloadState)
            }
            else -> {onBindViewHolder(holder, position)}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder =
        if (viewType == HEADER_TYPE) {
            MonthHeaderViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.feed_header_item, parent, false)
            )
        } else {
            IssueViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.issue_item, parent, false),
                onIssueClicked
            )
        }

    fun updateVisibleRange(visible: Boolean, visibleItemRange: IntRange) {
        isVisible = visible
        // Notifies without a payload, so each position takes the full bind with the new flag; a
        // range of 3..7 rebinds five items starting at 3.
        notifyItemRangeChanged(
            visibleItemRange.first,
            visibleItemRange.count()
        )
    }

    override fun getItemViewType(position: Int) =
        if (getItem(position) is HeaderItem) HEADER_TYPE else ISSUE_TYPE

}
