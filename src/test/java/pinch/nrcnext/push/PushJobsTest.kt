/*
 * Exercises push handling end to end under Robolectric. Each message goes to a freshly created
 * MessagingService, and the test inspects the notifications it posts, the intents those carry and
 * the work it enqueues. Article pushes lead through DeepLinkActivity to the article pager, and
 * topic links lead to the front page's For You tab. Autodownload pushes enqueue unique work named
 * by the issue data URL, and running that work stores the issue. The backend, logIn, io and
 * waitFor come from BackendJobsTest. The last test checks that login and logout register and
 * remove the fixed push token with the backend.
 */
package pinch.nrcnext.push

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Process
import androidx.media.MediaBrowserServiceCompat
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import app.download.Cancelled
import app.repository.SessionFeedDownloadTest
import com.google.firebase.messaging.RemoteMessage
import com.twipemobile.nrcnext.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.audioplayer.PlayerStreamService
import pinch.nrcnext.extensions.getSafeExternalDir
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.ui.BackendJobsTest
import pinch.nrcnext.ui.io
import pinch.nrcnext.ui.logIn
import pinch.nrcnext.ui.waitFor
import pinch.nrcnext.ui.article.NRCArticlePagerActivity
import pinch.nrcnext.ui.deeplink.DeepLinkActivity
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.frontpage.for_you.NRCForYouSectionFragment

/** Pushes arrive as the messaging library hands them to MessagingService; FCM's token is fixed. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionFeedDownloadTest.ShadowFirebaseInstanceId::class, SessionFeedDownloadTest.ShadowFirebaseMessaging::class],
    instrumentedPackages = ["com.google.firebase.iid", "com.google.firebase.messaging"])
class PushJobsTest : BackendJobsTest() {
    private val app = RuntimeEnvironment.getApplication() as NRCApp
    /**
     * A getter, so each read returns the notifications posted so far rather than a snapshot taken
     * at construction.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Creates a new service for each push. The message id is built from the data array's hash
     * code, so separate pushes get separate ids.
     */
    private fun push(vararg data: Pair<String, String>) = Robolectric.buildService(MessagingService::class.java).create().get()
        .apply { onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-${data.hashCode()}").setData(mapOf(*data)).build()) }

    @Test
    fun anArticlePushPostsANotificationThatOpensTheArticleThroughDeepLinkActivity() {
        val link = "https://www.newspaper.example/nieuws/2021/02/26/dijken-worden-verhoogd-a101"
        push("type" to "article", "title" to "Dijken", "body" to "Het waterschap begint", "article_link" to link)

        // single() also fails the test unless exactly one notification was posted.
        val notification = notifications.single()
        assertEquals("com.twipemobile.nrcnext.urgent_news", notification.channelId)
        // The saved intent is the one a tap on the notification would send.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DeepLinkActivity::class.java.name, tap.component?.className)

        val deepLink = Robolectric.buildActivity(DeepLinkActivity::class.java, tap).setup().get()
        val opened = shadowOf(deepLink).nextStartedActivity
        assertEquals(NRCArticlePagerActivity::class.java.name, opened.component?.className)
        // The link ends in a101, and the article target it produces carries id 101.
        assertEquals(101L, opened.getParcelableExtra<ArticleTarget>("article_target")?.articleId)
        // DeepLinkActivity forwards to the target screen and finishes itself.
        assertTrue(deepLink.isFinishing)
    }

    @Test
    fun aTopicLinkOpensForYouOnThatTopic() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://newspaper.example/topic/42"))
        val deepLink = Robolectric.buildActivity(DeepLinkActivity::class.java, link).setup().get()
        val frontPageIntent = shadowOf(deepLink).nextStartedActivity
        assertEquals(NRCFrontPageActivity::class.java.name, frontPageIntent.component?.className)

        // The front page's player connects to PlayerStreamService, as the system binds it.
        val player = Robolectric.buildService(PlayerStreamService::class.java).create().get()
        // Makes a bindService call for PlayerStreamService receive this instance's binder, as the
        // system would provide it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerStreamService::class.java),
            player.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        // Maps this process's uid to the app's package, so looking up the calling package by uid
        // finds the app.
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        val frontPage = Robolectric.buildActivity(NRCFrontPageActivity::class.java, frontPageIntent).setup().get()
        // Runs pending main-thread work so fragment transactions posted during setup are applied
        // before the container is read.
        shadowOf(Looper.getMainLooper()).idle()
        val tab = frontPage.supportFragmentManager.findFragmentById(R.id.frontPageContainer)
        assertTrue(tab is NRCForYouSectionFragment)
        // The topic id 42 from the link reaches the fragment as its PRESELECTED_TOPIC argument.
        assertEquals(42L, tab!!.requireArguments().getLong("PRESELECTED_TOPIC"))
    }

    @Test
    fun aTopicPushWithoutTopicIdsIsShownWithoutALink() {
        push("type" to "topic", "title" to "Klimaat", "body" to "Nieuw over klimaat")

        val notification = notifications.single()
        assertEquals("com.twipemobile.nrcnext.topics", notification.channelId)
        assertNull(notification.contentIntent)
    }

    @Test
    fun anAutodownloadPushEnqueuesTheWorkAndRunningItDownloadsTheIssue() {
        logIn()
        // Marks the app's external directory as mounted, so storage counts as available for the
        // download.
        ShadowEnvironment.setExternalStorageState(app.getSafeExternalDir(), Environment.MEDIA_MOUNTED)
        // This issue data URL is also the unique work name looked up below.
        val assets = "${backend.baseUrl}issues/2021-03-02/notification.json"
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        service.autoDownloadProvider.setIssueOpened() // the reader opened an issue today
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-auto")
            .setData(mapOf("type" to "autodownload", "title" to "2 maart", "body" to "De krant staat klaar", "issue_data" to assets)).build())

        val workManager = WorkManagerImpl.getInstance(app)
        // Enqueueing happens asynchronously, so the test polls until the unique work exists before
        // reading it.
        waitFor("the work to be enqueued") { workManager.getWorkInfosForUniqueWork(assets).get().isNotEmpty() }
        val work = workManager.getWorkInfosForUniqueWork(assets).get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)

        // Once its constraints (unmetered network, battery not low) are met, a scheduler starts it.
        workManager.startWork(work.id.toString())
        // Work runs on WorkManager's own threads, so the test polls until the state is final.
        waitFor("the work to finish") { workManager.getWorkInfoById(work.id).get().state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(work.id).get().state)
        // The issue is read through io, like the other repository calls in these tests.
        assertEquals(Cancelled, io { app.feedRepository.observeIssue("20210302").blockingFirst() }.state) // on disk
    }

    @Test
    fun loggingInRegistersThePushTokenAndLoggingOutRemovesIt() {
        logIn()
        // Registration happens in the background after login, so each step polls the backend's
        // token set instead of checking once.
        waitFor("the token to be registered") { "test-token" in backend.registeredPushTokens }

        io { app.userRepository.logout().blockingAwait() }
        waitFor("the token to be removed") { "test-token" !in backend.registeredPushTokens }

        // A second login after logout must register the same token again.
        logIn()
        waitFor("the token to be registered again") { "test-token" in backend.registeredPushTokens }
    }
}
