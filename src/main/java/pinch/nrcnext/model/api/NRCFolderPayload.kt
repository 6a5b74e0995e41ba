/*
 * Moshi body for folder requests.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi leaves null values out by default, so new_name is sent only when set.
 */
@JsonClass(generateAdapter = true)
data class NRCFolderPayload(
    @Json(name = "name") val name: String,
    @Json(name = "new_name") val newName: String? = null
)
