/*
 * Pairs a news article entity with its favorite entity, which may be null.
 */
package pinch.nrcnext.ui.news.options

import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.room.entity.NewsEntity

data class ArticleWithFavoriteState(val newsEntity: NewsEntity, val favEntity: FavoriteEntity?)
