package pinch.nrcnext.model.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * coordinates are left, top, right, bottom in percent of the page size.
 */
@JsonClass(generateAdapter = true)
data class NRCPageRegion(
    @Json(name = "coordinates") val coordinates: FloatArray
)
