/*
 * Closed set of history row kinds: an article row, a header carrying an optional week selection
 * that is empty by default, and the single weeks placeholder row.
 */
package pinch.nrcnext.ui.frontpage.history

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import pinch.nrcnext.model.content.WeeksWithFilterState
import pinch.nrcnext.room.entity.HistoryWithFavoriteState

sealed class NRCHistoryItem {
    data class HistoryListItem(val article: HistoryWithFavoriteState) : NRCHistoryItem()
    data class HistoryHeaderItem(val selection: Optional<WeeksWithFilterState> = None) : NRCHistoryItem()
    object PlaceholderItem : NRCHistoryItem()
}
