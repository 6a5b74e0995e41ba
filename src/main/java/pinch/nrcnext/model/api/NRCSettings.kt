/*
 * Moshi model of the privacy and terms-and-conditions values; either may be absent.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCSettings(
    @Json(name = "privacy") val privacy: String?,
    @Json(name = "terms_and_conditions") val termsAndConditions: String?
)
