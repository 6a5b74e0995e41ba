package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One ad pod of a podcast: its number and its ads, each made of timed segments.
 */
@JsonClass(generateAdapter = true)
data class AdPodsResponse(
    @Json(name = "pod_number") val podNumber: Int?,
    @Json(name = "ads") val ads: List<AdResponse>?
)

@JsonClass(generateAdapter = true)
data class AdResponse(
    @Json(name = "tag") val tag: String?,
    @Json(name = "segments") val segments: List<AdSegmentResponse>?
)

@JsonClass(generateAdapter = true)
data class AdSegmentResponse(
    @Json(name = "start_time") val startTime: Double?,
    @Json(name = "media") val media: NRCNewsPodcastMedia?
)
