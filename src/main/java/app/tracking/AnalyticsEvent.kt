/*
 * Maps each tracked event to the name string sent to Firebase Analytics.
 */
package app.tracking

enum class AnalyticsEvent(val eventName: String) {
    ANALYTICS_EVENT_ARTICLE_PAGING("article_paging")
}
