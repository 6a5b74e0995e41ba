/*
 * Moshi's generated adapter reads the JSON keys "webp" and "content" into two required NRCLink
 * properties.
 */
package pinch.nrcnext.model.api.asset

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import pinch.nrcnext.model.api.NRCLink

@JsonClass(generateAdapter = true)
data class NRCAssetLinks(
    @Json(name = "webp")
    val webpUrl: NRCLink,
    @Json(name = "content")
    val contentUrl: NRCLink
)
