/*
 * Moshi request body pairing a purchased sku with its token.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCPurchaseRequest(
    @Json(name = "sku") val sku: String,
    @Json(name = "token") val token: String
)
