package pinch.nrcnext.ui.frontpage.history

import f.e.a.b
import pinch.nrcnext.model.content.WeeksWithFilterState
import pinch.nrcnext.room.entity.HistoryWithFavoriteState

/**
 * Sealed, so the when blocks in HistoryItemDiff need no else branch.
 */
sealed class NRCHistoryItem {
    data class HistoryListItem(val article: HistoryWithFavoriteState) : NRCHistoryItem()
    data class HistoryHeaderItem(val selection: b<WeeksWithFilterState> = f.e.a.a) : NRCHistoryItem()
    object PlaceholderItem : NRCHistoryItem()
}
