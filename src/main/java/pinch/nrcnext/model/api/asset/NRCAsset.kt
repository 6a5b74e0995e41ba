/*
 * Moshi model wrapping an asset's required links object.
 */
package pinch.nrcnext.model.api.asset

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCAsset(
    @Json(name = "links") val links: NRCAssetLinks
)
