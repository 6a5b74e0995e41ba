/*
 * Builds the favourites upload request from local ids and keys, dropping duplicates in each list.
 */
package app.repository

import pinch.nrcnext.model.api.NRCFavoriteIdRequest

internal object FavoriteIdRequestBuilder {
    fun buildIdRequest(
        ids: List<Long>,
        urns: List<String>
    ) = NRCFavoriteIdRequest(articleIds = ids.toSet(), gn4Urns = urns.toSet())
}
