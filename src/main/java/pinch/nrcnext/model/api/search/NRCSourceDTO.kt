/*
 * Immutable record of one search-result article, parsed from JSON whose snake_case keys map to
 * properties via @Json names.
 */
package pinch.nrcnext.model.api.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Moshi builds this adapter at compile time; only balls, desk, label and tag accept null, so a
 * missing or null value for any other key fails parsing, and both Date fields need a Date adapter
 * registered with Moshi.
 */
@JsonClass(generateAdapter = true)
data class NRCSourceDTO(
    @Json(name = "abstract") val `abstract`: String,
    @Json(name = "all_headlines") val allHeadlines: List<String>,
    @Json(name = "article_id") val articleId: Long,
    @Json(name = "article_type") val articleType: String,
    @Json(name = "authors") val authors: List<String>,
    @Json(name = "balls") val balls: Int?,
    @Json(name = "desk") val desk: List<String>?,
    @Json(name = "headline") val headline: String,
    @Json(name = "images") val images: List<NRCImageDTO>,
    @Json(name = "label") val label: String?,
    @Json(name = "publication") val publication: String,
    @Json(name = "published_at") val publishedAt: Date,
    @Json(name = "slug") val slug: String,
    @Json(name = "source") val source: String,
    @Json(name = "tag") val tag: List<String>?,
    @Json(name = "updated_at") val updatedAt: Date,
    @Json(name = "url") val url: String
) {
}
