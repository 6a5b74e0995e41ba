/*
 * JSON body carrying one push token for registering or removing it.
 */
package pinch.nrcnext.push

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenRequest(
    @Json(name = "token") val token: String
)
