/*
 * Holds the feed URLs and sections decoded by a Moshi-generated adapter; any key absent from the
 * JSON keeps the default shown.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NRCFeeds(
  @Json(name = "news") val newsUrl: String = "https://backend.example/feeds/news.json",

  @Json(name = "sections") val sections: List<NRCFeedSection> = emptyList(),

  @Json(name = "splash-image") val splashImageUrl: String = "https://backend.example/feeds/splash-image.json"
)
