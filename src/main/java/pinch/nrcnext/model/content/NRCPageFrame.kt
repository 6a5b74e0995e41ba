package pinch.nrcnext.model.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A frame on a page: the regions it covers and what a tap on it opens. order is not in the JSON;
 * ContentRepository numbers the frames across the issue.
 */
@JsonClass(generateAdapter = true)
data class NRCPageFrame(
    @Json(name = "id") val id: String,
    @Json(name = "href") val href: String = "",
    @Json(name = "rel") val rel: String = "",
    @Json(name = "text") val text: String = "",
    @Json(name = "visible") val isVisible: Boolean = true,
    @Json(name = "advertisement") val isAdvertisement: Boolean = false,
    @Json(name = "article_id") val articleId: Long? = null,
    @Json(name = "url") val url: String = "",
    @Json(name = "urn") val urn: String? = null,
    @Json(name = "regions") val regions: List<NRCPageRegion> = emptyList()
) {
    @Transient
    var order: Int? = null

    val pageFrameId: String
        get() = id

    val articleLink: String
        get() = url

    val isArticleLink: Boolean
        get() = articleId != null

    val isInfoFrame: Boolean
        get() = !isArticleLink && text.isNotEmpty()
}
