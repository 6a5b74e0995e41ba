/*
 * Moshi models of a saved article and its image URL.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * dateAdded and isActive are non-null without defaults, so parsing fails when either is missing or
 * null; the other fields may be absent.
 */
@JsonClass(generateAdapter = true)
data class NRCFavorite(
    @Json(name = "article_id") val articleId: Long?,
    @Json(name = "title") val title: String?,
    @Json(name = "section") val section: String?,
    @Json(name = "date") val date: String?,
    @Json(name = "image") val image: NRCFavoriteImage?,
    @Json(name = "date_added") val dateAdded: Long,
    @Json(name = "abstract") val articleAbstract: String?,
    @Json(name = "is_active") val isActive: Boolean,
    @Json(name = "url") val url: String?
)

/**
 * Only url is read; other keys in the image object are skipped.
 */
@JsonClass(generateAdapter = true)
data class NRCFavoriteImage(
    @Json(name = "url") val url: String?
)
