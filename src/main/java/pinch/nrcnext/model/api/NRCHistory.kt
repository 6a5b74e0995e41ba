/*
 * Moshi model of one read article in the reading history.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * The Date fields need a Date adapter on the Moshi instance. A missing non-null field such as
 * headline or url fails parsing.
 */
@JsonClass(generateAdapter = true)
data class NRCHistory(
    @Json(name = "article_id") val articleId: Long,
    @Json(name = "article_type") val articleType: String?,
    @Json(name = "created_at") val createdAt: Date,
    @Json(name = "published_at") val publishedAt: Date,
    @Json(name = "headline") val headline: String,
    @Json(name = "label") val label: String?,
    @Json(name = "section") val section: String?,
    @Json(name = "slug") val slug: String?,
    @Json(name = "url") val url: String
)
