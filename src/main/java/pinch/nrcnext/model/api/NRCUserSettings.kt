/*
 * Carries a user's reading-history and push or web notification settings, decoded by Moshi from
 * JSON.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field except showDays is non-null and has no default, so the generated adapter rejects
 * JSON where any of those keys is missing or null.
 */
@JsonClass(generateAdapter = true)
data class NRCUserSettings(
    @Json(name = "history_enabled") val history: Boolean,
    @Json(name = "history_show_days") val showDays: Int?,
    @Json(name = "push_publication") val isPushPublicationEnabled: Boolean,
    @Json(name = "push_breaking_news") val isPushBreakingNewsEnabled: Boolean,
    @Json(name = "push_highlights") val isPushHighlightsEnabled: Boolean,
    @Json(name = "push_topics") val pushTopicsSetting: String,
    @Json(name = "web_topics") val webTopicsSetting: String
)
