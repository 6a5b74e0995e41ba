/*
 * Wraps a saved favorite entity as one kind of article item.
 */
package pinch.nrcnext.ui.article

import pinch.nrcnext.room.entity.FavoriteEntity

data class NRCOnlineFavoriteItem(val article: FavoriteEntity) : ArticleSealedBase()
