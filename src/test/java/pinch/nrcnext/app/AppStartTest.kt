package pinch.nrcnext.app

import android.content.Context
import android.os.Looper
import android.util.Log
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pinch.nrcnext.model.user.UserCredentials
import pinch.nrcnext.ui.BackendJobsTest
import pinch.nrcnext.ui.settings.SettingsViewModelFactory

/** Robolectric creates NRCApp from the manifest; the component builds and injects it. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : BackendJobsTest() {
    private val app = RuntimeEnvironment.getApplication() as NRCApp

    @Test
    fun theAppIsInjectedWithTheComponentsRepositoriesAndLogsInThroughThem() {
        assertSame(app, NRCApp.instance)
        // FCM's instance id needs Google Play services, which this host lacks; it says so and no more. A library
        // also finds no signing certificate on this host and says so from a background thread, whenever it gets there.
        val errors = ShadowLog.getLogs().filter {
            it.type >= Log.ERROR && it.tag != "FirebaseInstanceId" && !it.msg.startsWith("Could not get fingerprint hash")
        }
        assertTrue(errors.joinToString { "${it.tag}: ${it.msg} ${it.throwable}" }, errors.isEmpty())
        // A screen's factory gets the same scoped SessionManager the app was given.
        assertSame(app.userRepository, SettingsViewModelFactory().userRepo)

        app.feedRepository.fetchFeed().subscribeOn(Schedulers.io()).blockingGet() // the feed names the login URL
        app.userRepository.loginWithCredentials(UserCredentials("abonnee@example.com", "geheim")).blockingGet()

        assertTrue(app.userRepository.isLoggedIn())
    }

    @Test
    fun legacyCredentialsAreMovedIntoTheSessionAndThenRemoved() {
        val legacy = app.getSharedPreferences("login_prefs", Context.MODE_PRIVATE)
        legacy.edit().putString("SubscriptionEmail", "abonnee@example.com").putString("SubscriptionPassword", "geheim").commit()

        app.onCreate()
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!legacy.contains("SubscriptionEmail")) return@repeat
            Thread.sleep(20)
        }

        assertFalse(legacy.contains("SubscriptionEmail") || legacy.contains("SubscriptionPassword"))
        NRCApp.instance.feedRepository.fetchFeed().subscribeOn(Schedulers.io()).blockingGet()
        assertTrue(NRCApp.instance.userRepository.loginWithStoredCredentials().blockingGet())
    }
}
