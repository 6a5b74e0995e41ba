/*
 * Moshi request body wrapping user settings under a settings key.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCUserSettingsRequest(
    @Json(name = "settings") val settings: NRCUserSettings
)
