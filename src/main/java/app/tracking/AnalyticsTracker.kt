package app.tracking

import android.app.Activity

/**
 * Tracks screen views and analytics events.
 */
interface AnalyticsTracker {
    fun startView(activity: Activity, id: String, title: String)

    /**
     * Pass the id that was given to startView for this view.
     */
    fun stopView(id: String)

    fun logEvent(event: AnalyticsEvent, vararg args: Pair<String, Any>)
}
