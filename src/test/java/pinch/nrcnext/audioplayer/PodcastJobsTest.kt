package pinch.nrcnext.audioplayer

import android.content.ComponentName
import android.content.Intent
import android.media.AudioTrack
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.media.MediaBrowserServiceCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.twipemobile.nrcnext.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.room.entity.Episode
import pinch.nrcnext.room.entity.PodcastAdEntity
import pinch.nrcnext.ui.BackendJobsTest
import pinch.nrcnext.ui.fetchFeed
import pinch.nrcnext.ui.frontpage.NRCFrontPageActivity
import pinch.nrcnext.ui.io
import pinch.nrcnext.ui.player.AudioPlayerViewModel
import pinch.nrcnext.ui.player.PlaybackState
import pinch.nrcnext.ui.player.PlayerActivity
import pinch.nrcnext.ui.player.PlayerViewModelFactory
import pinch.nrcnext.ui.settle
import pinch.nrcnext.ui.waitFor

/**
 * The podcasts tab, the mini player and the full player on PlayerStreamService, playing the
 * stand-in backend's audio. Robolectric's framework media session reaches no controller; the shadows
 * below carry controller commands to the session and its metadata to the controllers, as the system does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PodcastJobsTest.BridgedSession::class, PodcastJobsTest.BridgedController::class, PodcastJobsTest.BridgedControls::class, PodcastJobsTest.ClockedTrack::class])
class PodcastJobsTest : BackendJobsTest() {

    @Implements(MediaSession::class)
    class BridgedSession : ShadowMediaSession() {
        companion object {
            /**
             * This companion state is shared by every shadowed session: the last callback
             * registered with its handler, and each controller constructed so far. startService
             * clears both before each test.
             */
            var callback: Pair<MediaSession.Callback, Handler>? = null
            val controllers = mutableListOf<MediaController>()
            /**
             * Posts the command to the callback's handler, so it runs on that thread when its
             * looper is idled. With no callback set, nothing is posted and null is returned.
             */
            fun dispatch(command: MediaSession.Callback.() -> Unit) = callback?.let { (c, h) -> h.post { c.command() } }
        }

        @Implementation
        fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
            // A null handler falls back to the main looper, and a null callback clears the
            // registration.
            Companion.callback = callback?.let { it to (handler ?: Handler(Looper.getMainLooper())) }
        }

        /**
         * Hands the metadata to each recorded controller's shadow and fires its metadata-changed
         * callbacks, so listeners on those controllers see the new episode.
         */
        @Implementation
        fun setMetadata(metadata: MediaMetadata?) = controllers.forEach {
            (shadowOf(it) as ShadowMediaController).apply { setMetadata(metadata); executeOnMetadataChanged(metadata) }
        }

        /**
         * Reports the app's own package, pid and uid as the caller; startService maps that uid to
         * the same package.
         */
        @Implementation
        fun getCurrentControllerInfo() = MediaSessionManager.RemoteUserInfo(NRCApp.instance.packageName, Process.myPid(), Process.myUid())
    }

    @Implements(MediaController::class)
    class BridgedController : ShadowMediaController() {
        @RealObject private lateinit var controller: MediaController

        @Implementation
        override fun __constructor__(context: android.content.Context, token: MediaSession.Token) {
            super.__constructor__(context, token)
            // Each controller constructed on a session token is recorded after the base shadow has
            // set it up, so setMetadata can reach it.
            BridgedSession.controllers.add(controller)
        }
    }

    @Implements(MediaController.TransportControls::class)
    class BridgedControls {
        /**
         * With no base shadow, these methods answer the transport calls; each becomes the matching
         * callback method, run on the session's handler.
         */
        @Implementation fun play() { BridgedSession.dispatch { onPlay() } }
        @Implementation fun pause() { BridgedSession.dispatch { onPause() } }
        @Implementation fun stop() { BridgedSession.dispatch { onStop() } }
        @Implementation fun seekTo(position: Long) { BridgedSession.dispatch { onSeekTo(position) } }
        @Implementation fun playFromMediaId(mediaId: String, extras: Bundle?) { BridgedSession.dispatch { onPlayFromMediaId(mediaId, extras) } }
    }

    /** Plays written audio out at the clock's pace (Robolectric's track takes it all at once, ending an episode at once). */
    @Implements(AudioTrack::class)
    class ClockedTrack : ShadowAudioTrack() {
        @RealObject private lateinit var track: AudioTrack
        private var played = 0L
        private var last = 0L

        /**
         * Resets the reference time on play, so time before starting is not counted as played.
         */
        @Implementation
        override fun play() = super.play().also { last = SystemClock.elapsedRealtime() }

        @Implementation
        override fun getPlaybackHeadPosition(): Int {
            val now = SystemClock.elapsedRealtime()
            if (track.playState == AudioTrack.PLAYSTATE_PLAYING) {
                // Advances by elapsed milliseconds times sampleRate / 1000, capped at the position
                // the base shadow reports. For example, 50 ms at 44100 Hz adds 2205 frames. This
                // happens only while playing.
                played = minOf(super.getPlaybackHeadPosition().toLong(), played + (now - last) * track.sampleRate / 1000)
            }
            // last moves on every call, paused or not, so paused time never counts later.
            last = now
            return played.toInt()
        }
    }

    private val app = RuntimeEnvironment.getApplication() as NRCApp
    private lateinit var session: MediaControllerCompat
    private lateinit var service: ServiceController<PlayerStreamService>
    /**
     * A getter, asked anew on each read: ViewModelProvider returns the instance already kept in
     * the app's store, so every read in a test gets the same view model.
     */
    private val player get() = ViewModelProvider(app.viewModelStore, PlayerViewModelFactory()).get(AudioPlayerViewModel::class.java)
    /**
     * Read fresh from the test's controller on each access; it may be null before any state is
     * published, hence the ?. in the waits.
     */
    private val state get() = session.playbackState

    /** The system binds the UI's MediaBrowserCompat to the service the manifest declares. */
    @Before
    fun startService() {
        // Companion fields outlive a test, so they are reset before the service registers its
        // callback.
        BridgedSession.callback = null
        BridgedSession.controllers.clear()
        service = Robolectric.buildService(PlayerStreamService::class.java).create()
        // Answers bindService for the service's component with the binder onBind returns for the
        // browser-service action, so the UI connects to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerStreamService::class.java),
            service.get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        // Maps the test's uid to the app's package, matching what getCurrentControllerInfo
        // reports.
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        // The test's own controller on the service's session; state and the waits read through it.
        session = MediaControllerCompat(app, service.get().sessionToken!!)
        app.fetchFeed() // the feed names the podcast sections
    }

    @After
    fun stopService() {
        // Destroys the service so the next test starts from a fresh one.
        service.destroy()
    }

    /** Opens the podcasts tab (the front page may start on another). */
    private fun openPodcastsTab() = Robolectric.buildActivity(NRCFrontPageActivity::class.java).setup().visible().get().also {
        // Setting selectedItemId fires the navigation's selection listener, as a tap would.
        it.findViewById<BottomNavigationView>(R.id.frontPageBottomNavigation).selectedItemId = R.id.menu_podcasts
    }

    /** The episode's tile, once the podcasts list shows it. */
    private fun tile(frontPage: NRCFrontPageActivity, title: String): View {
        var tile: View? = null
        waitFor("the episode's tile", timeoutMillis = 30_000) {
            // While the list is absent the condition is false, and waitFor keeps polling.
            val list = frontPage.findViewById<RecyclerView>(R.id.recyclerView) ?: return@waitFor false
            // Searches only the children the RecyclerView currently has laid out.
            tile = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.titleText)?.text?.toString() == title }
            tile != null
        }
        return tile!!
    }

    /** Opens the podcasts tab and presses play on the episode's tile. */
    private fun playFromPodcastsTab(): NRCFrontPageActivity {
        val frontPage = openPodcastsTab()
        tile(frontPage, "De Dag").performClick()
        // Waits up to 30 seconds on the session's own state rather than on the UI.
        waitFor("playback", timeoutMillis = 30_000) { state?.state == PlaybackStateCompat.STATE_PLAYING }
        return frontPage
    }

    /** The seek reached the player and the app shows it playing again (so its play button pauses). */
    private fun playingPast(millis: Long) =
        waitFor("playing past $millis ms") { player.playbackState().value == PlaybackState.AUDIO_PLAYING && (state?.position ?: 0L) >= millis }

    @Test
    fun playOnAPodcastTilePlaysTheEpisodeInTheServiceAndTheMiniPlayerShowsIt() {
        val frontPage = playFromPodcastsTab()

        // The mini player's title may lag the session, so it is polled rather than read once.
        waitFor("the mini player's title") { frontPage.findViewById<TextView>(R.id.miniPlayerTitle).text.toString() == "De Dag" }
        assertEquals(PlaybackState.AUDIO_PLAYING, player.playbackState().value)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen, which shows both tiles
    fun playingASecondEpisodeKeepsTheMiniPlayerOpenOnIt() {
        val frontPage = playFromPodcastsTab()
        // Kept from the first episode so the checks below look at the same view after the switch.
        val miniPlayer = frontPage.findViewById<View>(R.id.frontPageMiniPlayer)
        waitFor("the mini player's title") { miniPlayer.findViewById<TextView>(R.id.miniPlayerTitle).text.toString() == "De Dag" }

        tile(frontPage, "Weekoverzicht").performClick()
        // The metadata must already name pod-2; otherwise the first episode, still playing, would
        // satisfy the state check alone.
        waitFor("the second episode playing") { session.metadata?.description?.mediaId == "pod-2" && state?.state == PlaybackStateCompat.STATE_PLAYING }
        settle(1000) // past the collapse the switch's AUDIO_STOPPED posted
        val title = miniPlayer.findViewById<TextView>(R.id.miniPlayerTitle)
        assertEquals("Weekoverzicht", title.text.toString())
        // Height above 0 together with isShown means the mini player is open and visible, not
        // merely holding the right text.
        assertTrue("mini player height ${miniPlayer.height}, title shown ${title.isShown}", miniPlayer.height > 0 && title.isShown)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun anOfflineTapOnAnotherEpisodeLeavesThePlayingOneAndItsMiniPlayer() {
        val frontPage = playFromPodcastsTab()
        val second = tile(frontPage, "Weekoverzicht")
        // The network is cut only after the first episode is playing, so only the second tap
        // happens offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        second.performClick()
        // Gives any stop or error caused by the tap time to arrive before the checks.
        settle(1000)
        assertEquals(PlaybackState.AUDIO_PLAYING, player.playbackState().value)
        assertTrue(frontPage.findViewById<View>(R.id.frontPageMiniPlayer).height > 0)
    }

    @Test
    fun anOfflinePlayShowsTheErrorOnTheFrontPageAtOnceAndNotAgainInTheFullPlayer() {
        val frontPage = openPodcastsTab()
        val tile = tile(frontPage, "De Dag")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Kept so the network can be restored before the full player opens.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        tile.performClick()
        // Read without settling, so the click itself must have shown the dialog.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Geen internetverbinding.", dialog?.findViewById<TextView>(android.R.id.message)?.text?.toString())

        dialog.dismiss()
        shadowOf(connectivity).setActiveNetworkInfo(network)
        Robolectric.buildActivity(PlayerActivity::class.java).setup().visible()
        settle()
        // The same dialog object as before means the full player opened no new error dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun theFullPlayerOpensFromTheMiniPlayerWithTheEpisodeAndItsPlayButton() {
        val frontPage = playFromPodcastsTab()
        frontPage.findViewById<View>(R.id.frontPageMiniPlayer).performClick()
        // Robolectric records the intent the mini player started instead of launching it; the test
        // builds PlayerActivity from it below.
        val opened = shadowOf(frontPage).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, opened.component?.className)

        // Built from the recorded intent, so the screen gets whatever extras the mini player sent.
        val screen = Robolectric.buildActivity(PlayerActivity::class.java, opened).setup().visible().get()
        waitFor("the episode's details") { screen.findViewById<TextView>(R.id.playerTitleText).text.toString() == "De Dag" }
        assertEquals("Elke werkdag een verhaal.", screen.findViewById<TextView>(R.id.playerDescription).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.playerPlayButton).visibility)
    }

    @Test
    fun pauseAndSeekInTheFullPlayerReachThePlayer() {
        playFromPodcastsTab()
        val screen = Robolectric.buildActivity(PlayerActivity::class.java).setup().visible().get()

        screen.findViewById<View>(R.id.playerForwardButton).performClick() // 30 s on
        playingPast(30_000L)
        screen.findViewById<View>(R.id.playerPlayButton).performClick()
        waitFor("the pause") { state?.state == PlaybackStateCompat.STATE_PAUSED }
        // Allows up to 2 seconds of playback between the seek and the pause; ClockedTrack keeps
        // the position from jumping to the end.
        assertTrue(state!!.position in 30_000L..32_000L)
    }

    @Test
    fun theProgressIsSavedAndTheEpisodeResumesThere() {
        playFromPodcastsTab()
        // Goes through the view model, not the screen's buttons.
        player.seekForward()
        playingPast(30_000L)
        player.play() // pause
        val podcasts = PlayerViewModelFactory().podcastRepository
        // The saved progress may land after the pause, so it is polled on the worker, with a null
        // progress counted as 0.
        waitFor("the saved progress") { (io { podcasts.observePodcastEntry("pod-1").blockingGet() }.progress ?: 0L) >= 30_000L }

        player.stop()
        // Waits for the stop to be reported before the next play starts.
        waitFor("the stop") { player.playbackState().value == PlaybackState.AUDIO_STOPPED }
        player.play("pod-1")
        waitFor("playback", timeoutMillis = 30_000) { state?.state == PlaybackStateCompat.STATE_PLAYING }
        // At least 30 seconds in, so playback resumed from the saved progress and not from 0.
        assertTrue(state!!.position >= 30_000L)
    }

    @Test
    fun anAdPlaysBeforeInOrAfterTheEpisodeAsItsPodSays() {
        val episode = Episode("pod-1", "De Dag", null, null, null, null, null, null, null, null)
        fun ad(pod: Int) = PodcastAdEntity(podcastId = "pod-1", adId = "ad", length = 0, position = pod, rate = null, label = "ad-$pod")

        // The episode returned in the pair is discarded; only the ads are checked.
        val (_, ads) = AdsMapper.apply(episode to listOf(ad(0), ad(2), ad(-1)))
        // Positions 0, 2 and -1 map, in input order, to PREROLL, MIDROLL and POSTROLL.
        assertEquals(listOf(AdType.PREROLL, AdType.MIDROLL, AdType.POSTROLL), ads.map { it.type })
    }
}
