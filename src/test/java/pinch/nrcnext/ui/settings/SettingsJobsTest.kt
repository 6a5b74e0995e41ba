package pinch.nrcnext.ui.settings

import android.content.DialogInterface
import android.view.View
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.di.providers.DatabaseModule
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.moshi.Moshi
import com.twipemobile.nrcnext.R
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.model.user.UserCredentials
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.entity.IssueFileEntity
import pinch.nrcnext.ui.BackendJobsTest
import pinch.nrcnext.ui.await
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.io
import pinch.nrcnext.ui.launch
import pinch.nrcnext.ui.settle
import pinch.nrcnext.ui.waitFor
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewPage

/** The settings screen (its front-page entry: StartScreensJobsTest), against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest : BackendJobsTest() {
    companion object {
        private const val EMAIL = "abonnee@example.com"
        private const val PASSWORD = "geheim"
    }

    private val app = RuntimeEnvironment.getApplication() as NRCApp
    // Made on first use: its what's-new repository reads the pending page once, when made.
    private val factory by lazy { SettingsViewModelFactory() }

    /**
     * Waits until the switch shows the backend's setting, then a second more: the settings fetches
     * started on login and by the screen write the setting when they come back, and one that lands
     * as the switch is tapped overwrites the tap's value (the app's own race, not what is tested).
     */
    private fun waitUntilSettled(urgent: SwitchCompat) {
        waitFor(describe = { urgentNews(urgent) }) { urgent.isEnabled && urgentNews(urgent).toSet().size == 1 }
        settle(1_000)
    }

    /** The urgent-news setting as stored on the device and as the switch shows it. */
    private fun local(urgent: SwitchCompat) = listOf(factory.settingsManager.isPushBreakingNewsEnabled(), urgent.isChecked)

    /** The same, with the backend's first. */
    private fun urgentNews(urgent: SwitchCompat) = listOf((backendGet("user/settings") as Map<*, *>)["push_breaking_news"]) + local(urgent)

    /** Logs the user in, takes over the backend's settings (the backend keeps them between tests) and opens settings. */
    private fun openSettings(): NRCSettingsActivity {
        io { app.feedRepository.fetchFeed().blockingGet() }
        io { app.userRepository.loginWithCredentials(UserCredentials(EMAIL, PASSWORD)).blockingGet() }
        io { app.userRepository.fetchUserSettings().blockingAwait(); true }
        return Robolectric.buildActivity(NRCSettingsActivity::class.java).setup().get()
    }

    /** A tap: pressed while clicked, as the switches' listeners require. */
    private fun tap(view: View) {
        view.isPressed = true
        view.performClick()
        view.isPressed = false
    }

    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** What the backend holds for the user, read through a session of its own. */
    private fun backendGet(path: String): Any? {
        val http = OkHttpClient()
        val ticket = http.newCall(Request.Builder().url(url + "v1/tickets")
            .post(FormBody.Builder().add("username", EMAIL).add("password", PASSWORD).build()).build()).execute()
        val session = http.newCall(Request.Builder()
            .url(url + "get_session?tgt=" + ticket.header("Location")!!.substringAfterLast('/')).build()).execute()
        val body = http.newCall(Request.Builder().url(url + path)
            .header("Cookie", session.header("Set-Cookie")!!.substringBefore(';')).build()).execute().body!!.string()
        return Moshi.Builder().build().adapter(Any::class.java).fromJson(body)
    }

    @Test
    fun switchingOffUrgentNewsReachesTheBackendsSettings() {
        val urgent = openSettings().findViewById<SwitchCompat>(R.id.settingsPushUrgentSwitch)
        waitUntilSettled(urgent)
        assertEquals(listOf(true, true, true), urgentNews(urgent))
        tap(urgent)
        waitFor(describe = { urgentNews(urgent) }) { urgentNews(urgent).first() == false }
    }

    @Test
    fun aBackendErrorOnAPushSwitchRollsTheSwitchBack() {
        val urgent = openSettings().findViewById<SwitchCompat>(R.id.settingsPushUrgentSwitch)
        waitUntilSettled(urgent)
        val before = urgent.isChecked
        val port = url.substringAfterLast(':').trimEnd('/').toInt()
        backend.stop()
        try {
            tap(urgent)
            assertEquals(!before, urgent.isChecked)
            waitFor(describe = { "before $before: ${local(urgent)}" }) { local(urgent) == listOf(before, before) }
        } finally {
            backend.start(port)
        }
    }

    @Test
    fun theChosenAutoDeleteIntervalIsStoredAndUsedByTheAutoDelete() {
        val spinner = openSettings().findViewById<Spinner>(R.id.settingsAutoDeleteSpinner)
        spinner.setSelection(AutoDeleteOption.values().indexOf(AutoDeleteOption.ONE_WEEK))
        waitFor { factory.settingsManager.observeAutoDelete().blockingFirst() == AutoDeleteOption.ONE_WEEK }

        // Two downloaded issues, eight days and one day old
        var opened: NRCDatabase? = null
        val db = DatabaseModule.provideDatabase(app, Lazy { opened!! }).also { opened = it }
        val dirs = listOf(8L, 1L).map { days ->
            File(app.filesDir, "issue-$days").also { dir ->
                dir.mkdirs()
                Completable.fromAction {
                    db.issueFileDao().insertSetting(IssueFileEntity("2021030$days", dir.path, "", true,
                        System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)))
                }.subscribeOn(Schedulers.io()).blockingAwait()
            }
        }
        app.feedRepository.clearOldIssues().blockingAwait()
        assertEquals(listOf(false, true), dirs.map { it.exists() })
    }

    @Test
    fun logoutFromSettingsReturnsTheAppToLoggedOut() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.settingsLogoutButton).performClick()
        confirm()
        waitFor { !app.userRepository.isLoggedIn() }
        waitFor { settings.findViewById<View>(R.id.settingsLoginContainer).visibility == View.VISIBLE }
    }

    @Test
    fun deleteHistoryEmptiesItOnTheBackend() {
        val settings = openSettings()
        factory.historyRepo.addHistoryItem(101).blockingAwait()
        assertEquals(1, (backendGet("user/history") as List<*>).size)

        settings.findViewById<View>(R.id.settingsHistoryDelete).performClick()
        confirm()
        waitFor { (backendGet("user/history") as List<*>).isEmpty() }
    }

    /** The tab the app's first front page opens on. */
    private fun startTab() = launch(NRCFrontPageActivity::class.java).findViewById<BottomNavigationView>(R.id.frontPageBottomNavigation).selectedItemId

    @Test
    fun withTheStartSwitchOffTheAppOpensOnThePaper() = assertEquals(R.id.menu_reader, startTab())

    @Test
    fun withTheStartSwitchOnTheAppOpensOnTheNews() {
        tap(openSettings().findViewById(R.id.settingsStartPageSwitch))
        assertEquals(R.id.menu_news, startTab())
    }

    @Test
    fun openingAndClosingSettingsLeavesAPendingWhatsNewPagePending() {
        io { app.feedRepository.fetchFeed().blockingGet() }
        Thread.sleep(1_000) // a fresh install's pages are due from the next whole second
        val pending = { factory.whatsNewRepo.observeWhatsNew().await().toNullable()?.page }
        assertEquals(NRCWhatsNewPage.PAGE_OVERVIEW, pending())

        openSettings().also { settle(1_000) }.onBackPressed()
        settle(1_000)
        assertEquals(NRCWhatsNewPage.PAGE_OVERVIEW, pending())
    }
}
