/*
 * Wraps a news entity as one kind of article item.
 */
package pinch.nrcnext.ui.article

import pinch.nrcnext.room.entity.NewsEntity

data class NRCOnlineNewsItem(val article: NewsEntity) : ArticleSealedBase()
