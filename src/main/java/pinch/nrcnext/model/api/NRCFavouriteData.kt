/*
 * Moshi model of the favourites list together with its folder tags.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both are required; a missing favorites or tags fails parsing.
 */
@JsonClass(generateAdapter = true)
data class NRCFavouriteData(
    @Json(name = "favorites") val favorites: List<NRCFavorite>,
    @Json(name = "tags") val tags: NRCWrappedTags
)
