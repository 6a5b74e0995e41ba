/*
 * Holds an account's JSON fields, read and written by a Moshi adapter generated at build time.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * No property is nullable or defaulted, so a missing key fails decoding; the subscriptions key
 * fills productCodes.
 */
@JsonClass(generateAdapter = true)
data class NRCAccount(
    @Json(name = "mail") val mail: String,
    @Json(name = "subscriber-ids") val subscriberIds: List<String>,
    @Json(name = "rights") val rights: List<String>,
    @Json(name = "id") val id: String,
    @Json(name = "uuid") val uuid: String,
    @Json(name = "status") val status: String,
    @Json(name = "subscriptions") val productCodes: List<NRCProductCode>
)
