/*
 * Wraps a history entity as one kind of article item.
 */
package pinch.nrcnext.ui.article

import pinch.nrcnext.room.entity.HistoryEntity

data class NRCOnlineHistoryItem(val article: HistoryEntity) : ArticleSealedBase()
