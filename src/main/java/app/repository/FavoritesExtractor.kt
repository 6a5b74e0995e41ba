/*
 * Turns a favourites API response into the list of its active favourites, keeping their response
 * order and dropping every inactive entry.
 */
package app.repository

import pinch.nrcnext.model.api.NRCFavorite
import pinch.nrcnext.model.api.NRCFavouriteData

internal object FavoritesExtractor {
    fun extractFavorites(responseData: NRCFavouriteData): List<NRCFavorite> {
        val resultList = mutableListOf<NRCFavorite>()

        responseData.favorites.forEach {
            if (it.isActive) resultList.add(it)
        }

        return resultList
    }
}
