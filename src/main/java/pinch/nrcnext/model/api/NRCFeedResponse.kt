/*
 * Describes the JSON body of the feed response for Moshi. It bundles issues, settings, feed and
 * podcast lists, stylesheets and the first issue with the endpoint URLs for session, login,
 * purchase, push registration, subscriptions and password reset.
 */
package pinch.nrcnext.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter uses a Kotlin default only when its key is missing, so each URL field
 * falls back to its built-in address. The fields without defaults must be present, or parsing
 * throws, and so does an explicit null for any field.
 */
@JsonClass(generateAdapter = true)
data class NRCFeedResponse(
    @Json(name = "issues") val issues: List<NRCIssue>,
    @Json(name = "settings") val settings: NRCSettings,
    @Json(name = "auth_session") val authSessionUrl: String = "https://apps-backend.newsapp.example/get_session",
    @Json(name = "auth_ticket") val ticketGrantingTicketUrl: String = "https://login.newsapp.example/v1/tickets",
    @Json(name = "feeds") val feeds: NRCFeeds,
    @Json(name = "podcasts") val podcasts: NRCFeeds,
    @Json(name = "login") val loginUrl: String = "https://login.newsapp.example/",
    @Json(name = "purchase") val purchaseUrl: String = "https://apps-backend.newsapp.example/feeds/purchase/",
    @Json(name = "push-register") val pushRegistrationUrl: String = "https://apps-backend.newsapp.example/device-token?phone_id=",
    @Json(name = "subscriptions") val subscriptionOptionsUrl: String = "https://subscriptions.newsapp.example/keuzehulp",
    @Json(name = "forgot_password") val forgotPasswordUrl: String = "https://login.newsapp.example/wachtwoord-vergeten",
    @Json(name = "stylesheets") val stylesheets: NRCStyleSheets,
    @Json(name = "first_issue") val firstIssue: String
)
