/*
 * Pairs a news article with a resolved favorite flag; the article part compares by reference.
 */
package pinch.nrcnext.room.entity

data class NewsEntityWithFavoriteState(
    val article: NewsEntity,
    val isFavorite: Boolean
) {
    override fun toString(): String {
        return "NRCNewsEntityWithFavoriteState(article=$article, isFavorite=$isFavorite)"
    }
}
