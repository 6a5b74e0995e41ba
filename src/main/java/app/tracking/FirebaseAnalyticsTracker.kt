/*
 * Forwards screen views to both Chartbeat and Firebase, and sends named events, with their
 * key-value arguments, only to Firebase. startView and stopView are matched by id, so a caller
 * should stop a view with the same id it started it with. The companion object turns an issue date
 * string into a web URL and a display label, using the same year, month and day parts for both.
 */
package app.tracking

import android.app.Activity
import com.chartbeat.androidsdk.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.core.os.bundleOf
import pinch.nrcnext.extensions.MM
import pinch.nrcnext.extensions.dd
import pinch.nrcnext.extensions.yyyy
import timber.log.Timber

class FirebaseAnalyticsTracker(
    private val firebaseAnalytics: FirebaseAnalytics
) : AnalyticsTracker {

    override fun startView(activity: Activity, id: String, title: String) {
        Tracker.trackView(activity, id, title)
        // A null class override makes Firebase record the activity's own class name as the screen
        // class.
        firebaseAnalytics.setCurrentScreen(activity, title, null)

        Timber.d("Tracking view started with id $id and title $title")
    }

    override fun stopView(id: String) {
        // Only Chartbeat is told that the view ended; nothing is sent to Firebase here.
        Tracker.userLeftView(id)

        Timber.d("Tracking view stopped with id $id.")
    }

    override fun logEvent(event: AnalyticsEvent, vararg args: Pair<String, Any>) {
        // bundleOf throws IllegalArgumentException if a value's type cannot be stored in a Bundle.
        firebaseAnalytics.logEvent(event.eventName, bundleOf(*args))
    }

    companion object IssueUrlFormatter {
        /**
         * Date parts come from the yyyy/MM/dd helpers. For example, 2020, 05 and 14 give
         * .../next/2020/05/14/.
         */
        fun buildIssueUrl(issueDate: String): String {
            val year = issueDate.yyyy()
            val month = issueDate.MM()
            val day = issueDate.dd()

            return "https://news.example/next/$year/$month/$day/"
        }

        /**
         * Uses the same date parts as the URL, so 2020, 05 and 14 give "Editie 2020/05/14".
         */
        fun buildIssueLabel(issueDate: String): String {
            val year = issueDate.yyyy()
            val month = issueDate.MM()
            val day = issueDate.dd()

            return "Editie $year/$month/$day"
        }
    }
}
