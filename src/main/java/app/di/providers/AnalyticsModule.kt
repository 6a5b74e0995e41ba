/*
 * Supplies the shared FirebaseAnalytics instance and an AnalyticsTracker built on it; asking for
 * the tracker also sets up the Chartbeat tracker as a side effect.
 */
package app.di.providers

import android.content.Context
import app.tracking.AnalyticsTracker
import app.tracking.FirebaseAnalyticsTracker
import com.chartbeat.androidsdk.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsModule {
    fun provideFirebaseAnalytics(context: Context):FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun provideAnalyticsTracker(firebaseAnalytics: FirebaseAnalytics, context: Context): AnalyticsTracker {
        // Runs on every call, before the tracker is built.
        Tracker.setupTracker(
            "YOUR_CHARTBEAT_ACCOUNT_ID",
            "news.example",
            context
        )
        return FirebaseAnalyticsTracker(firebaseAnalytics)
    }
}
