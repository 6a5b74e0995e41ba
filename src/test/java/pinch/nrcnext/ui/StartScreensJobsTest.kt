/*
 * Drives the launcher path end to end: the splash opened from the package's launch intent, then
 * the welcome, login, front page and settings screens, against the backend that BackendJobsTest
 * starts once for the class. Robolectric records started activities instead of starting them, so
 * each test builds every screen itself with Robolectric.buildActivity, using the intent that
 * nextScreen takes from that record. Login state and the feed live in the app's repositories, so a
 * test that needs a logged-in user sets it up through io before launching anything.
 */
package pinch.nrcnext.ui

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.twipemobile.nrcnext.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.audioplayer.PlayerStreamService
import pinch.nrcnext.model.user.UserCredentials
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.login.NRCLoginActivity
import pinch.nrcnext.ui.settings.NRCSettingsActivity
import pinch.nrcnext.ui.splash.NRCSplashActivity
import pinch.nrcnext.ui.welcome.NRCWelcomeActivity

/** The launcher, the welcome page and the login, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class StartScreensJobsTest : BackendJobsTest() {
    private val app = RuntimeEnvironment.getApplication() as NRCApp

    /** The activity the current screen starts next. */
    private fun nextScreen(): Intent? {
        var next: Intent? = null
        // Polls until the shadow application has a recorded start; nextStartedActivity removes the
        // intent it returns, so it is kept in next at once, and a later call waits for a newer
        // start.
        waitFor { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next
    }

    private fun launchSplash(): NRCSplashActivity {
        // Asserting the component checks that the manifest's launcher entry is the splash, so the
        // test starts where tapping the app icon would.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(NRCSplashActivity::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(NRCSplashActivity::class.java, launch).setup().get()
    }

    @Test
    fun aNewUserIsTakenFromTheLauncherToTheWelcomePage() {
        launchSplash()
        // With nothing stored from an earlier login, the first start the splash records must be
        // the welcome page.
        val next = nextScreen()!!
        assertEquals(NRCWelcomeActivity::class.java.name, next.component!!.className)

        val welcome = Robolectric.buildActivity(NRCWelcomeActivity::class.java, next).setup().get()
        val caption = welcome.findViewById<TextView>(R.id.welcomeCaption)
        // The caption is filled after the activity is set up, so the test polls for the text
        // instead of asserting it at once.
        waitFor { caption.text.toString() == "Welkom bij de krant" }
    }

    @Test
    fun aReturningLoggedInUserGoesStraightToTheFrontPage() {
        // The feed comes first because it names the login URLs; both calls run through io because
        // Room refuses the main thread.
        io { app.feedRepository.fetchFeed().blockingGet() }
        io { app.userRepository.loginWithCredentials(UserCredentials("abonnee@example.com", "geheim")).blockingGet() }

        launchSplash()
        assertEquals(NRCFrontPageActivity::class.java.name, nextScreen()?.component?.className)
    }

    /** The login screen as the welcome page's login button opens it (the splash fetched the feed). */
    private fun loginWith(password: String): NRCLoginActivity {
        // The welcome page is built directly here rather than from the splash, so the feed fetch
        // the splash would have made is done by hand.
        io { app.feedRepository.fetchFeed().blockingGet() }
        val welcome = Robolectric.buildActivity(NRCWelcomeActivity::class.java).setup().get()
        welcome.findViewById<View>(R.id.welcomeLoginButton).performClick()
        // The intent is the one the login button's click just recorded, so the login screen gets
        // the extras the welcome page passes.
        val login = Robolectric.buildActivity(NRCLoginActivity::class.java, nextScreen()).setup().get()
        login.findViewById<EditText>(R.id.loginEmailEditText).setText("lezer@example.com")
        login.findViewById<EditText>(R.id.loginPasswordEditText).setText(password)
        // The click only sends the request; callers poll for the outcome, either the next screen
        // or the error view.
        login.findViewById<View>(R.id.loginButton).performClick()
        return login
    }

    @Test
    fun loggingInWithAStandInUserLandsOnTheFrontPageWhoseSettingsButtonOpensSettings() {
        // The test expects this password to be accepted for this user, since the next screen must
        // be the front page.
        loginWith("lezen123")
        val next = nextScreen()!!
        assertEquals(NRCFrontPageActivity::class.java.name, next.component!!.className)
        assertTrue(app.userRepository.isLoggedIn())

        // The player service cannot be bound here: the mini player's browser gets "not connected".
        shadowOf(app).declareComponentUnbindable(ComponentName(app, PlayerStreamService::class.java))
        // Built only after the service is declared unbindable, so the front page's mini player
        // fails to connect rather than waiting on a service.
        val front = Robolectric.buildActivity(NRCFrontPageActivity::class.java, next).setup().get()
        front.findViewById<View>(R.id.settingsButton).performClick()
        assertEquals(NRCSettingsActivity::class.java.name, nextScreen()?.component?.className)
    }

    @Test
    fun aWrongPasswordShowsTheLoginError() {
        val login = loginWith("fout")
        val error = login.findViewById<TextView>(R.id.loginErrorTextView)
        // Both conditions must hold, so an error view that is visible but still empty does not end
        // the wait.
        waitFor { error.visibility == View.VISIBLE && error.text.isNotEmpty() }
        // One assertFalse covers both: it fails if the login activity is finishing or if the
        // repository reports a logged-in user.
        assertFalse(login.isFinishing || app.userRepository.isLoggedIn())
    }

    @Test
    fun withTheBackendDownAndNothingStoredTheSplashShowsItsErrorAndRetry() {
        // The port is read before stopping so the restart reuses the address the app has already
        // taken from nrc.backend.url; a URL ending in ":54321/" gives 54321 once the slash is
        // trimmed.
        val port = url.substringAfterLast(':').trimEnd('/').toInt()
        backend.stop()
        // The finally block restarts the backend even when the wait times out, because every test
        // in the class shares it.
        val splash = try {
            launchSplash().also { splash ->
                waitFor { splash.findViewById<View>(R.id.splashRetryViews).visibility == View.VISIBLE }
            }
        } finally {
            backend.start(port)
        }
        assertTrue(splash.findViewById<TextView>(R.id.splashErrorMessage).text.isNotEmpty())
        // isShown is false when the bar or any parent is hidden, so this checks the loading state
        // has ended.
        assertFalse(splash.findViewById<View>(R.id.splashProgressBar).isShown)

        // With the backend back, the retry reaches the welcome page.
        splash.findViewById<View>(R.id.splashRetryButton).performClick()
        // The retry runs against the restarted backend, so the splash now gets its feed and moves
        // on as for a new user.
        assertEquals(NRCWelcomeActivity::class.java.name, nextScreen()?.component?.className)
    }
}
