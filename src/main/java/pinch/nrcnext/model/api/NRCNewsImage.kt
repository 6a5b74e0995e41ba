package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * urls is keyed by size name, e.g. "medium" and "small".
 */
@JsonClass(generateAdapter = true)
data class NRCNewsImage(
    @Json(name = "urls") val urls: Map<String, String>?,
    @Json(name = "width") val width: Int?,
    @Json(name = "height") val height: Int?
)
