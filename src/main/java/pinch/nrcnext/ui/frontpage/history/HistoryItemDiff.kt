/*
 * Tells ListAdapter how to diff history lists. areItemsTheSame decides whether a row is the same
 * entry, and areContentsTheSame decides whether a matching row must be rebound. Header and
 * placeholder rows match any row of the same kind, while articles match by article ID.
 */
package pinch.nrcnext.ui.frontpage.history

import androidx.recyclerview.widget.DiffUtil
import pinch.nrcnext.ui.frontpage.history.NRCHistoryItem.HistoryHeaderItem
import pinch.nrcnext.ui.frontpage.history.NRCHistoryItem.HistoryListItem
import pinch.nrcnext.ui.frontpage.history.NRCHistoryItem.PlaceholderItem

object HistoryItemDiff {
    val diffCallback = object : DiffUtil.ItemCallback<NRCHistoryItem>() {
        override fun areItemsTheSame(oldItem: NRCHistoryItem, newItem: NRCHistoryItem) =
                when (oldItem) {
                    // PlaceholderItem is a singleton object, so this branch compares oldItem
                    // against it by equality.
                    PlaceholderItem -> newItem is PlaceholderItem
                    is HistoryHeaderItem -> newItem is HistoryHeaderItem
                    is HistoryListItem ->
                        (newItem as? HistoryListItem)?.article?.articleEntity?.articleId ==
                                oldItem.article.articleEntity.articleId
                }

        // Header contents compare the unwrapped selections, so two empty selections count as
        // equal. Articles compare the whole HistoryWithFavoriteState with equals, so any
        // difference it detects rebinds the row.
        override fun areContentsTheSame(oldItem: NRCHistoryItem, newItem: NRCHistoryItem) =
                when (oldItem) {
                    is PlaceholderItem -> newItem is PlaceholderItem
                    is HistoryHeaderItem -> {
                        (newItem as? HistoryHeaderItem)?.selection?.toNullable() == oldItem.selection.toNullable()
                    }
                    is HistoryListItem -> {
                        (newItem as? HistoryListItem)?.article == oldItem.article
                    }
                }
    }
}
