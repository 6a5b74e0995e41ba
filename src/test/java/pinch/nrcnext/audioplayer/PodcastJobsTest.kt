package pinch.nrcnext.audioplayer

import android.content.ComponentName
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.media.MediaBrowserServiceCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.twipemobile.nrcnext.R
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.player.AudioPlayerViewModel
import pinch.nrcnext.ui.player.PlaybackState
import pinch.nrcnext.ui.player.PlayerActivity
import pinch.nrcnext.ui.player.PlayerViewModelFactory
import stubs.backend.StandInBackend

/**
 * The podcasts tab, the mini player and the full player on PlayerStreamService, playing the
 * stand-in backend's audio. Robolectric's framework media session answers nothing; the shadows
 * below carry controller commands to the session and its metadata to the controllers, as the
 * system's session service does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PodcastJobsTest.BridgedSession::class, PodcastJobsTest.BridgedController::class, PodcastJobsTest.BridgedControls::class])
class PodcastJobsTest {

    @Implements(MediaSession::class)
    class BridgedSession : ShadowMediaSession() {
        companion object {
            var callback: Pair<MediaSession.Callback, Handler>? = null
            val controllers = mutableListOf<MediaController>()
            fun dispatch(command: MediaSession.Callback.() -> Unit) = callback?.let { (c, h) -> h.post { c.command() } }
        }

        @Implementation
        fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
            Companion.callback = callback?.let { it to (handler ?: Handler(Looper.getMainLooper())) }
        }

        @Implementation
        fun setMetadata(metadata: MediaMetadata?) = controllers.forEach {
            (shadowOf(it) as ShadowMediaController).apply { setMetadata(metadata); executeOnMetadataChanged(metadata) }
        }

        @Implementation
        fun getCurrentControllerInfo() = MediaSessionManager.RemoteUserInfo(NRCApp.instance.packageName, Process.myPid(), Process.myUid())
    }

    @Implements(MediaController::class)
    class BridgedController : ShadowMediaController() {
        @RealObject private lateinit var controller: MediaController

        @Implementation
        override fun __constructor__(context: android.content.Context, token: MediaSession.Token) {
            super.__constructor__(context, token)
            BridgedSession.controllers.add(controller)
        }
    }

    @Implements(MediaController.TransportControls::class)
    class BridgedControls {
        @Implementation fun play() { BridgedSession.dispatch { onPlay() } }
        @Implementation fun pause() { BridgedSession.dispatch { onPause() } }
        @Implementation fun stop() { BridgedSession.dispatch { onStop() } }
        @Implementation fun seekTo(position: Long) { BridgedSession.dispatch { onSeekTo(position) } }
        @Implementation fun playFromMediaId(mediaId: String, extras: Bundle?) { BridgedSession.dispatch { onPlayFromMediaId(mediaId, extras) } }
    }

    companion object {
        private val backend = StandInBackend()

        @JvmStatic @BeforeClass
        fun startBackend() {
            System.setProperty("nrc.backend.url", backend.start(0))
        }

        @JvmStatic @AfterClass
        fun stopBackend() = backend.stop()
    }

    private val app = (RuntimeEnvironment.getApplication() as NRCApp).also {
        Settings.Secure.putString(it.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
    }
    private lateinit var session: MediaControllerCompat
    private val worker = Executors.newSingleThreadExecutor()
    private fun <T> io(block: () -> T): T = worker.submit(Callable { block() }).get()

    /** The system binds the UI's MediaBrowserCompat to the service the manifest declares. */
    @Before
    fun startService() {
        BridgedSession.callback = null
        BridgedSession.controllers.clear()
        val service = Robolectric.buildService(PlayerStreamService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerStreamService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        session = MediaControllerCompat(app, service.sessionToken!!)
    }

    private val player get() = ViewModelProvider(app.viewModelStore, PlayerViewModelFactory()).get(AudioPlayerViewModel::class.java)
    private val state get() = session.playbackState

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    /** Opens the podcasts tab and presses play on the episode's tile. */
    private fun playFromPodcastsTab(): NRCFrontPageActivity {
        io { app.feedRepository.fetchFeed().blockingGet() } // the feed names the podcast sections
        val frontPage = Robolectric.buildActivity(NRCFrontPageActivity::class.java).setup().visible().get()
        frontPage.findViewById<BottomNavigationView>(R.id.frontPageBottomNavigation).selectedItemId = R.id.menu_podcasts
        var tile: View? = null
        waitFor("the episode's tile") {
            val list = frontPage.findViewById<RecyclerView>(R.id.recyclerView) ?: return@waitFor false
            tile = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.titleText)?.text?.toString() == "De Dag" }
            tile != null
        }
        tile!!.performClick()
        waitFor("playback") { state?.state == PlaybackStateCompat.STATE_PLAYING }
        return frontPage
    }

    /** The podcasts section as its tab loads it, then play on the episode as its tile does. */
    private fun startEpisode() {
        io {
            app.feedRepository.fetchFeed().blockingGet()
            PlayerViewModelFactory().newsRepository.fetchSection("${backend.baseUrl}feeds/news/podcasts.json").blockingGet()
        }
        player.play("pod-1")
        waitFor("playback") { state?.state == PlaybackStateCompat.STATE_PLAYING }
    }

    @Test
    fun playOnAPodcastTilePlaysTheEpisodeInTheServiceAndTheMiniPlayerShowsIt() {
        val frontPage = playFromPodcastsTab()

        waitFor("the mini player's title") { frontPage.findViewById<TextView>(R.id.miniPlayerTitle).text.toString() == "De Dag" }
        assertEquals(PlaybackState.AUDIO_PLAYING, player.playbackState().value)
    }

    @Test
    fun theFullPlayerOpensFromTheMiniPlayerWithTheEpisodeAndItsPlayButton() {
        startEpisode()
        val frontPage = Robolectric.buildActivity(NRCFrontPageActivity::class.java).setup().visible().get()
        frontPage.findViewById<View>(R.id.frontPageMiniPlayer).performClick()
        val opened = shadowOf(frontPage).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, opened.component?.className)

        val screen = Robolectric.buildActivity(PlayerActivity::class.java, opened).setup().visible().get()
        waitFor("the episode's details") { screen.findViewById<TextView>(R.id.playerTitleText).text.toString() == "De Dag" }
        assertEquals("Elke werkdag een verhaal.", screen.findViewById<TextView>(R.id.playerDescription).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.playerPlayButton).visibility)
    }

    @Test
    fun pauseAndSeekInTheFullPlayerReachThePlayer() {
        startEpisode()
        val screen = Robolectric.buildActivity(PlayerActivity::class.java).setup().visible().get()

        screen.findViewById<View>(R.id.playerForwardButton).performClick() // 30 s on
        waitFor("the seek") { (state?.position ?: 0L) >= 30_000L }
        screen.findViewById<View>(R.id.playerPlayButton).performClick()
        waitFor("the pause") { state?.state == PlaybackStateCompat.STATE_PAUSED }
        assertTrue(state!!.position in 30_000L..32_000L)
    }

    @Test
    fun theProgressIsSavedAndTheEpisodeResumesThere() {
        startEpisode()
        player.seekForward()
        waitFor("the seek") { (state?.position ?: 0L) >= 30_000L }
        player.play() // pause
        val podcasts = PlayerViewModelFactory().podcastRepository
        waitFor("the saved progress") { (io { podcasts.observePodcastEntry("pod-1").blockingGet() }.progress ?: 0L) >= 30_000L }

        player.stop()
        waitFor("the stop") { player.playbackState().value == PlaybackState.AUDIO_STOPPED }
        player.play("pod-1")
        waitFor("playback") { state?.state == PlaybackStateCompat.STATE_PLAYING }
        assertTrue(state!!.position >= 30_000L)
        assertEquals(true, player.shouldResume().value)
    }
}
