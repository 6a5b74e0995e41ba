package app.tracking

import android.app.Activity
import com.chartbeat.androidsdk.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import pinch.nrcnext.extensions.extractDay
import pinch.nrcnext.extensions.extractMonth
import pinch.nrcnext.extensions.extractYear

class FirebaseAnalyticsTracker(
    private val firebaseAnalytics: FirebaseAnalytics
) : AnalyticsTracker {

    /**
     * The view goes to both Chartbeat and Firebase, and Firebase gets only the title as the screen
     * name.
     */
    override fun startView(activity: Activity, id: String, title: String) {
        Tracker.trackView(activity, id, title)
        firebaseAnalytics.setCurrentScreen(activity, title, null)

        r.a.a.a("Tracking view started with id $id and title $title")
    }

    override fun stopView(id: String) {
        Tracker.userLeftView(id)

        r.a.a.a("Tracking view stopped with id $id.")
    }

    override fun logEvent(event: AnalyticsEvent, vararg args: Pair<String, Any>) {
        firebaseAnalytics.a(event.eventName, e.g.m.a.a(*args))
    }

    companion object IssueUrlFormatter {
        /**
         * Date parts come from the extract helpers. For example, 2020, 05 and 14 give
         * .../next/2020/05/14/.
         */
        fun buildIssueUrl(issueDate: String): String {
            val year = issueDate.extractYear()
            val month = issueDate.extractMonth()
            val day = issueDate.extractDay()

            return "https://news.example/next/$year/$month/$day/"
        }

        /**
         * Uses the same year/month/day parts as buildIssueUrl, after a fixed label prefix.
         */
        fun buildIssueLabel(issueDate: String): String {
            val year = issueDate.extractYear()
            val month = issueDate.extractMonth()
            val day = issueDate.extractDay()

            return "Editie $year/$month/$day"
        }
    }
}
