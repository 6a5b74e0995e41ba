/*
 * Pairs a subscriber id with a product code, read from hyphenated JSON keys.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields are non-null, so the generated adapter throws if either key is absent or null.
 */
@JsonClass(generateAdapter = true)
data class NRCProductCode (
    @Json(name = "subscriber-id") val subscriberId:String,
    @Json(name = "product-code") val productCode:String
)
