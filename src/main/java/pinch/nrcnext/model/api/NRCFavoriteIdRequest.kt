/*
 * Request body that names favorite articles, singly or as sets, by article id or by gn4 URN.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field has a default, so callers set only the identifiers they use.
 */
@JsonClass(generateAdapter = true)
data class NRCFavoriteIdRequest(
    @Json(name = "article_id") val articleId: Long? = null,
    @Json(name = "article_ids") val articleIds: Set<Long> = emptySet(),
    @Json(name = "gn4_urn") val gn4Urn: String? = null,
    @Json(name = "gn4_urns") val gn4Urns: Set<String> = emptySet()
)
