/*
 * Holds one topic decoded by Moshi from JSON, with snake_case keys mapped onto Kotlin property
 * names.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * The generated adapter uses false for isActive and 0 for unreadArticles when those keys are
 * absent, while a missing id makes decoding fail because id is non-null with no default.
 */
@JsonClass(generateAdapter = true)
data class NRCTopic(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String?,
    @Json(name = "description") val description: String?,
    @Json(name = "image") val image: NRCMyArticleImages?,
    @Json(name = "is_active") val isActive: Boolean = false,
    @Json(name = "updated_at") val updatedAt: Date?,
    @Json(name = "presentation") val presentation: TopicPresentation?,
    @Json(name = "unread_articles") val unreadArticles: Int = 0,
    @Json(name = "push_notify") val isPushNotificationActive: Boolean?,
    @Json(name = "web_notify") val isWebNotificationActive: Boolean?
)
