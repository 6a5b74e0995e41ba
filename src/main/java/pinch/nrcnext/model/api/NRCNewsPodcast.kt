/*
 * Holds one news podcast decoded from JSON, with nested media, series and ad-pod objects.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is nullable, so a missing or null key decodes to null instead of making the
 * generated Moshi adapter fail.
 */
@JsonClass(generateAdapter = true)
data class NRCNewsPodcast(
    @Json(name = "id") val id:String?,
    @Json(name = "title") val title:String?,
    @Json(name = "media") val media:NRCNewsPodcastMedia?,
    @Json(name = "duration") val duration:Double?,
    @Json(name = "series") val series:NRCNewsPodcastSeries?,
    @Json(name = "description") val description:String?,
    @Json(name = "ad_pods") val adPods:List<AdPodsResponse>?
)
