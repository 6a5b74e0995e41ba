/*
 * Pairs a favorite entity with a flag for its favorite state.
 */
package pinch.nrcnext.ui.news.options

import pinch.nrcnext.room.entity.FavoriteEntity

data class FavoriteResult(val favEntity: FavoriteEntity, val isFavorite: Boolean)
