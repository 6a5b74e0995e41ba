/*
 * Holds one news item parsed from JSON by Moshi, with an optional image, podcast and article
 * metadata.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter rejects JSON that lacks headline or full_url, since those two properties
 * are non-null.
 */
@JsonClass(generateAdapter = true)
data class NRCNewsItem(
    @Json(name = "article_id") val articleId: Long?,
    @Json(name = "article_published_at") val articlePublishedAt: Long?,
    @Json(name = "article_type") val articleType: String?,
    @Json(name = "label")val label: String?,
    @Json(name = "headline") val headline: String,
    @Json(name = "teaser") val teaser: String?,
    @Json(name = "full_url") val fullUrl: String,
    @Json(name = "urn") val urn: String?,
    @Json(name = "image") val image: NRCNewsImage?,
    @Json(name = "theme") val theme: String?,
    @Json(name = "podcast") val podcast: NRCNewsPodcast?,

) {
    /**
     * Computed once at construction, so an item whose article_id is absent or null is invalid.
     */
    val isValid = articleId != null
}
