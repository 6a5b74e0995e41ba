/*
 * Moshi models of an article's images in three sizes.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Any size may be absent.
 */
@JsonClass(generateAdapter = true)
data class NRCMyArticleImages(
    @Json(name = "primary") val primary: NRCImage?,
    @Json(name = "medium") val medium: NRCImage?,
    @Json(name = "small") val small: NRCImage?
)

/**
 * url is required; width and height are optional.
 */
@JsonClass(generateAdapter = true)
data class NRCImage(
    @Json(name = "url") val url: String,
    @Json(name = "width") val width: Int?,
    @Json(name = "height") val height: Int?
)
