/*
 * Moshi model holding one required article id.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCHistoryArticleId(
    @Json(name = "article_id") val articleId: Long
)
