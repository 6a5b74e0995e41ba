/*
 * Drives one ExoPlayer through a MediaSessionConnector: the playback preparer hands over an
 * episode and its ads, onMetadataLoaded picks the first item, and each STATE_ENDED event goes
 * through onItemEnded to chain ads and the episode. While playing, a one-second tick on the
 * player's looper saves the episode position to the repository, starts a due midroll and refreshes
 * session metadata. A controller on the service's own session follows playback state and moves the
 * service into and out of the foreground with its notification. The player, data source factory
 * and repository are lateinit, so the setters must have run before onCreate builds the handler.
 */
package pinch.nrcnext.audioplayer

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import app.repository.PodcastRepository
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.room.entity.Episode

/**
 * Plays podcast episodes with their ads in a media session the UI connects to through a
 * MediaBrowserCompat. Prerolls play before the episode, midrolls once it passes half its
 * duration, postrolls after it ends. Metadata carries the episode and its progress.
 */
class PlayerStreamService : MediaBrowserServiceCompat() {

    /**
     * Set only through the setters below; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var player: SimpleExoPlayer
    private lateinit var dataSourceFactory: DefaultDataSourceFactory
    private lateinit var podcastRepository: PodcastRepository

    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var connector: MediaSessionConnector
    private lateinit var notificationBuilder: PlaybackNotificationBuilder
    private lateinit var noisyReceiver: AudioBecomingNoisyReceiver
    private lateinit var controller: MediaControllerCompat
    private lateinit var handler: Handler

    /**
     * Null until the preparer delivers an episode; every method that needs it returns early while
     * it is null.
     */
    private var episode: Episode? = null
    private var ads: List<PlayerAd> = emptyList()
    /**
     * Null means the episode itself is loaded in the player, not an ad.
     */
    private var playingAd: PlayerAd? = null
    /**
     * Episode position in milliseconds at which playback restarts after an ad.
     */
    private var resumePosition = 0L
    private var shouldResume = false
    private var isForeground = false

    /** The injected player (the component hands it over under this name). */
    fun setErrorHandler(player: SimpleExoPlayer) {
        this.player = player
    }

    fun setMediaSource(dataSourceFactory: DefaultDataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory
    }

    fun setPodcastRepository(podcastRepository: PodcastRepository) {
        this.podcastRepository = podcastRepository
    }

    override fun onCreate() {
        super.onCreate()
        NRCApp.appComponent.inject(this)
        // Needs the player from inject, so it must follow that call; ticks then run on the
        // player's own looper thread.
        handler = Handler(player.applicationLooper)

        // Tapping the session opens the app's launch activity; stays null when the package has no
        // launch intent.
        val sessionIntent = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE)
        }
        mediaSession = MediaSessionCompat(this, TAG).apply {
            setSessionActivity(sessionIntent)
            isActive = true
        }
        sessionToken = mediaSession.sessionToken
        notificationBuilder = PlaybackNotificationBuilder(this)
        noisyReceiver = AudioBecomingNoisyReceiver(this, mediaSession.sessionToken)
        // Listens to the state the connector publishes on this same session, which drives the
        // foreground handling.
        controller = MediaControllerCompat(this, mediaSession.sessionToken)
        controller.registerCallback(controllerCallback)

        player.addListener(playerListener)
        connector = MediaSessionConnector(mediaSession).apply {
            setPlayer(player)
            setPlaybackPreparer(PodcastMediaCallback(podcastRepository) { episode, ads ->
                onMetadataLoaded(episode, ads)
            })
            // Each invalidateMediaSessionMetadata call rebuilds the metadata through
            // buildMetadata.
            setMediaMetadataProvider { buildMetadata() }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
        BrowserRoot(ROOT_ID, null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // Clients get a root but no browsable items; playback goes only through the preparer.
        result.sendResult(mutableListOf())
    }

    override fun onDestroy() {
        // Position is saved before the connector is detached and the player released last, since
        // saveProgress reads the player.
        saveProgress()
        handler.removeCallbacks(progressTick)
        noisyReceiver.unregister()
        controller.unregisterCallback(controllerCallback)
        connector.setPlayer(null)
        player.removeListener(playerListener)
        mediaSession.isActive = false
        mediaSession.release()
        player.release()
        super.onDestroy()
    }

    private fun onMetadataLoaded(episode: Episode, ads: List<PlayerAd>) {
        this.episode = episode
        this.ads = ads
        // Example: saved progress 90000 gives a restart at 90 s after any prerolls and
        // shouldResume true; null progress gives 0 and false.
        resumePosition = episode.progress ?: 0L
        shouldResume = resumePosition > 0L
        val preroll = nextAd(AdType.PREROLL)
        if (preroll != null) play(preroll.url, 0L, preroll) else play(episode.audioUrl, resumePosition, null)
    }

    /**
     * Takes the first match in list order; ads without a URL are never picked.
     */
    private fun nextAd(type: AdType): PlayerAd? = ads.firstOrNull { it.type == type && !it.hasPlayed && it.url != null }

    private fun play(url: String?, position: Long, ad: PlayerAd?) {
        playingAd = ad
        val source = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(url ?: ""))
        // Position is in milliseconds; metadata is refreshed so clients see the new ad state.
        player.setMediaSource(source, position)
        player.prepare()
        player.playWhenReady = true
        connector.invalidateMediaSessionMetadata()
    }

    /** After an ad: the next ad of its kind, else back to the episode (or the end after postrolls). */
    private fun onItemEnded() {
        // The episode finished: its stored progress resets to 0 so it opens from the start, then
        // the first postroll, if any, plays.
        val episode = episode ?: return
        val ad = playingAd
        if (ad == null) {
            resumePosition = 0L
            podcastRepository.updateProgress(episode.id, 0L)
            nextAd(AdType.POSTROLL)?.let { play(it.url, 0L, it) }
            return
        }
        // Marked before the lookup so the finished ad is not chosen again. Example: prerolls A and
        // B; A ends and B plays, B ends and the episode resumes at resumePosition.
        ad.hasPlayed = true
        val next = nextAd(ad.type)
        when {
            next != null -> play(next.url, 0L, next)
            ad.type != AdType.POSTROLL -> play(episode.audioUrl, resumePosition, null)
            else -> playingAd = null
        }
    }

    private fun saveProgress() {
        val episode = episode ?: return
        // Only an episode in STATE_READY is recorded, so ad positions never overwrite episode
        // progress.
        if (playingAd == null && player.playbackState == Player.STATE_READY) {
            resumePosition = player.currentPosition
            podcastRepository.updateProgress(episode.id, resumePosition)
        }
    }

    private val progressTick = object : Runnable {
        override fun run() {
            saveProgress()
            // Falls back to the player's duration when the episode has none; the duration > 0
            // check below skips a negative unknown value.
            val duration = episode?.duration ?: player.duration
            val midroll = nextAd(AdType.MIDROLL)
            // Example: duration 600000 starts the midroll once resumePosition reaches 300000;
            // after it ends it is marked played and the episode resumes there.
            if (playingAd == null && midroll != null && duration > 0 && resumePosition >= duration / 2) {
                play(midroll.url, 0L, midroll)
            }
            connector.invalidateMediaSessionMetadata()
            // Stops rescheduling when playback stops; onIsPlayingChanged posts it again on resume.
            if (player.isPlaying) handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    private val playerListener = object : Player.EventListener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state == Player.STATE_ENDED) onItemEnded()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Cleared first so only one tick chain runs; pausing saves the position at once.
            handler.removeCallbacks(progressTick)
            if (isPlaying) handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS) else saveProgress()
        }
    }

    private fun buildMetadata(): MediaMetadataCompat {
        val episode = episode ?: return MediaMetadataCompat.Builder().build()
        // Live position for the episode, otherwise the last saved position, which during an ad is
        // where the episode will resume.
        val progress = if (playingAd == null && player.playbackState == Player.STATE_READY) {
            player.currentPosition
        } else {
            resumePosition
        }
        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, episode.id)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, episode.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, episode.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, episode.seriesTitle)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, episode.description)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, episode.imageSmall)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, episode.duration ?: 0L)
            .putString(METADATA_KEY_MEDIA_IMAGE, episode.image)
            .putString(METADATA_KEY_MEDIA_URL, episode.audioUrl)
            .putString(METADATA_KEY_SERIES_ID, episode.seriesId)
            .putLong(METADATA_KEY_PROGRESS, progress)
            .putLong(METADATA_KEY_SHOULD_RESUME, if (shouldResume) 1L else 0L)
            .putLong(METADATA_KEY_AD_STATE, if (playingAd != null) 0L else 1L)
            .build()
    }

    /**
     * Maps session state to the service's foreground state and notification.
     */
    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            when (state?.state) {
                // The first playing or buffering state starts the service and promotes it to
                // foreground; later ones only refresh the notification.
                PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                    noisyReceiver.register()
                    val notification = notificationBuilder.buildNotification(mediaSession.sessionToken)
                    if (!isForeground) {
                        ContextCompat.startForegroundService(
                            applicationContext, Intent(applicationContext, PlayerStreamService::class.java)
                        )
                        startForeground(NOTIFICATION_ID, notification)
                        isForeground = true
                    } else {
                        NotificationManagerCompat.from(this@PlayerStreamService).notify(NOTIFICATION_ID, notification)
                    }
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    noisyReceiver.unregister()
                    // Paused: the notification stays, detached from the service, and is reposted
                    // with the paused state.
                    ServiceCompat.stopForeground(this@PlayerStreamService, ServiceCompat.STOP_FOREGROUND_DETACH)
                    isForeground = false
                    NotificationManagerCompat.from(this@PlayerStreamService)
                        .notify(NOTIFICATION_ID, notificationBuilder.buildNotification(mediaSession.sessionToken))
                }
                else -> {
                    // Any other state, including a null one, removes the notification and stops
                    // the service.
                    noisyReceiver.unregister()
                    ServiceCompat.stopForeground(this@PlayerStreamService, ServiceCompat.STOP_FOREGROUND_REMOVE)
                    NotificationManagerCompat.from(this@PlayerStreamService).cancel(NOTIFICATION_ID)
                    stopSelf()
                    isForeground = false
                }
            }
        }
    }

    companion object {
        /**
         * Extra metadata keys that clients read next to the standard ones; AD_STATE is 0 while an
         * ad plays and 1 for the episode.
         */
        const val METADATA_KEY_MEDIA_IMAGE = "METADATA_KEY_MEDIA_IMAGE"
        const val METADATA_KEY_MEDIA_URL = "METADATA_KEY_MEDIA_URL"
        const val METADATA_KEY_SERIES_ID = "METADATA_KEY_SERIES_ID"
        const val METADATA_KEY_PROGRESS = "METADATA_KEY_PROGRESS"
        const val METADATA_KEY_SHOULD_RESUME = "METADATA_KEY_SHOULD_RESUME"
        const val METADATA_KEY_AD_STATE = "METADATA_KEY_AD_STATE"
        private const val TAG = "PlayerStreamService"
        private const val ROOT_ID = "root"
        private const val NOTIFICATION_ID = 0xb0d
        /**
         * Also sets how often progress is saved and the granularity of the midroll check.
         */
        private const val PROGRESS_INTERVAL_MS = 1000L
    }
}
