/*
 * Pairs a news article with a nullable FavoriteEntity; the article part compares by reference.
 */
package pinch.nrcnext.room.entity

data class NewsEntityWithFavorite(
    val article: NewsEntity,
    val favorite: FavoriteEntity?,
) {
    override fun toString(): String {
        return "NRCNewsEntityWithFavorite(article=$article, favorite=$favorite)"
    }
}
