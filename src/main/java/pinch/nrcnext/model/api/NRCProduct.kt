/*
 * Moshi model of a product listed under an issue.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All three fields are required.
 */
@JsonClass(generateAdapter = true)
data class NRCProduct(
    @Json(name = "product_id") val productId: String,
    @Json(name = "amount") val amount: Int,
    @Json(name = "free") val free: Boolean
)
