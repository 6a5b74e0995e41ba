/*
 * Moshi model of a server status: a required status with optional message and body.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCServerStatus(
    @Json(name = "status") val status: String,
    @Json(name = "message") val message: String?,
    @Json(name = "body") val body: String?
)
