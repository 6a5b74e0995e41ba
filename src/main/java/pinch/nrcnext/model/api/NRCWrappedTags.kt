package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The article ids per folder (tag) name, and each folder's colours.
 */
@JsonClass(generateAdapter = true)
data class NRCWrappedTags(
    @Json(name = "favorites_per_tag") val favoritesPerTag: Map<String, List<Long>> = emptyMap(),
    @Json(name = "colors") val colors: Map<String, NRCTagColors> = emptyMap()
)

@JsonClass(generateAdapter = true)
data class NRCTagColors(
    @Json(name = "start_color") val startColor: String?,
    @Json(name = "end_color") val endColor: String?
)
