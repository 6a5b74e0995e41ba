/*
 * Moshi models of a search image and its width variations.
 */
package pinch.nrcnext.model.api.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * variations may be absent.
 */
@JsonClass(generateAdapter = true)
data class NRCImageDTO(
    @Json(name = "url") val url: String,
    @Json(name = "variations") val variations: List<NRCImageVariationDTO>?
)

/**
 * Each variation needs both width and url.
 */
@JsonClass(generateAdapter = true)
data class NRCImageVariationDTO(
    @Json(name = "width") val width: Int,
    @Json(name = "url") val url: String
)
