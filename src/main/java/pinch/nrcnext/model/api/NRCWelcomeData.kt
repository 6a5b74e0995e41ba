/*
 * Moshi model of welcome content: a required image URL and an optional caption.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCWelcomeData(
    @Json(name = "caption") val caption: String?,
    @Json(name = "image_url") val imageUrl: String
)
