package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One issue of the feed; its fields fill a Feed row, its products the Product rows.
 */
@JsonClass(generateAdapter = true)
data class NRCIssue(
    @Json(name = "date") val issueDate: String,
    @Json(name = "kiosk_preview_768") val preview: String,
    @Json(name = "revision") val revision: Int,
    @Json(name = "assets") val assets: String,
    @Json(name = "has_access") val hasAccess: Boolean,
    @Json(name = "products") val products: List<NRCProduct>?
)
