/*
 * Moshi model of a feed section: its title, id and optional link.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON key href is read into url.
 */
@JsonClass(generateAdapter = true)
data class NRCFeedSection(
    @Json(name = "title") val title: String,
    @Json(name = "id") val id: String,
    @Json(name = "href") val url: String?
)
