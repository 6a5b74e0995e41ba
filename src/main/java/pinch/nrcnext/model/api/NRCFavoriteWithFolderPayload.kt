/*
 * JSON payload pairing a folder tag name with an article id, which is typed as a string here.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCFavoriteWithFolderPayload(
    @Json(name = "tag_name") val tagName: String,
    @Json(name = "article_id") val articleId: String
)
