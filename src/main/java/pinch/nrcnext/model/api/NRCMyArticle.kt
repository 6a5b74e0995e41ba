/*
 * Maps one article's snake_case JSON keys onto properties through a Moshi-generated adapter.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Only articleId, headline and topics are non-null without defaults, so the adapter throws when
 * any is missing or null.
 */
@JsonClass(generateAdapter = true)
data class NRCMyArticle(
  @Json(name = "article_id") val articleId: Long,

  @Json(name = "article_published_at") val articlePublishedAt: Date?,

  @Json(name = "image") val image: NRCMyArticleImages?,

  @Json(name = "item_type") val articleType: String?,

  @Json(name = "label") val label: String?,

  @Json(name = "section") val section: String?,

  @Json(name = "slug") val slug: String?,

  @Json(name = "teaser") val teaser: String?,

  @Json(name = "headline") val headline: String,

  @Json(name = "url") val url: String?,

  @Json(name = "topics") val topics: List<NRCTopic>
)
