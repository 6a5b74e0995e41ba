/*
 * Moshi model of a topic's overlay colour and opacity, and its text colour.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field is optional.
 */
@JsonClass(generateAdapter = true)
data class TopicPresentation(
    @Json(name = "overlay_color") val overlayColor: String?,
    @Json(name = "overlay_opacity") val overlayOpacity: Float?,
    @Json(name = "text_color") val textColor: String?
)
