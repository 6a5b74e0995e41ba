/*
 * Moshi model of a podcast series; its id and title are both optional.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCNewsPodcastSeries(
    @Json(name = "id") val id: String?,
    @Json(name = "title") val title: String?
)
