package pinch.nrcnext.ui.player

import android.content.ComponentName
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.x
import app.events.BaseViewModel
import app.events.SingleEvent
import app.repository.NewsRepository
import app.repository.PodcastRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.audioplayer.AudioStreamException
import pinch.nrcnext.audioplayer.PlayerStreamService
import pinch.nrcnext.extensions.isDeviceOnline
import pinch.nrcnext.room.entity.Episode
import pinch.nrcnext.room.entity.NewsEntityWithFavoriteState
import pinch.nrcnext.ui.news.NRCArticleListItem
import pinch.nrcnext.ui.player.PlaybackState.*

class AudioPlayerViewModel(
    private val podcastRepository: PodcastRepository,
    private val newsRepository: NewsRepository
) : BaseViewModel() {

    // These LiveData fields must not be read by callers before init has given them starting
    // values. Only the getters below expose them.
    private val currentMedia = x<Episode>()
    private val infoActive = x<Boolean>()
    private val newsFlag = x<Pair<NRCArticleListItem?, Boolean>>()
    private val shouldResume = x<Boolean>()
    private val showProgress = x<Boolean>()
    private val errors = x<SingleEvent<Throwable>>()
    private val position = x<Long>()
    private val duration = x<Long>()
    private val playbackState = x<PlaybackState>()

    private var currentArticle: NRCArticleListItem? = null
    private var userSeeking = false
    private var switchingItem = false

    // Connecting is started in init, so these callbacks arrive afterwards.
    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun a() {
            try {
                val mediaBrowserToken: MediaSessionCompat.Token = mediaBrowser.sessionToken
                mediaController = MediaControllerCompat(NRCApp.instance, mediaBrowserToken)
                mediaController?.g(controllerCallback)

                // The state that existed before the callback was registered is passed through the
                // same path. The repeated-state check drops it if it matches lastState.
                controllerCallback.onPlaybackStateChanged(mediaController?.playbackState)
                // Update in case something changed while we were gone.
                applyMetadata(mediaController?.metadata)
            } catch (e: RemoteException) {
                // A controller that cannot be created reports an error, which is an IOException
                // when offline.
                emitError()
                Log.e(
                    "AudioPlayerViewModel",
                    "Error creating controller ${e.message}"
                )
            }
        }

        // A failed connection reports an error. A suspended connection below is only logged.
        override fun b() {
            emitError()
            Log.e(
                    "AudioPlayerViewModel",
                "Connection Failed!"
            )

        }

        override fun c() {
            Log.d(
                    "AudioPlayerViewModel",
                "Connection Suspended!"
            )
        }
    }

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        // This starts at 0, so a first state whose code is 0 is ignored. A null state passes the
        // check but changes nothing.
        private var lastState: Int = 0
        // Receive callbacks from the MediaController and update our state.
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            applyMetadata(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Ignore a repeated callback for the state that was already handled.
            if (lastState == state?.h()) {
                return
            }

            state?.apply {
                lastState = h()
                this@AudioPlayerViewModel.playbackState.o(
                    when (h()) {
                        PlaybackStateCompat.STATE_STOPPED -> {
                            AUDIO_STOPPED
                        }
                        PlaybackStateCompat.STATE_PAUSED -> {
                            // Integer division truncates. With a duration of 120000 and a position
                            // of 119500, (500)/1000 = 0, so a pause within the last second counts
                            // as ended. Without a current episode the result is null, giving
                            // AUDIO_PAUSED.
                            val durationLeftInSeconds =
                                currentMedia().value?.duration?.let { (it - (position().value ?: 0L)) / 1000 }
                            if (durationLeftInSeconds != null && durationLeftInSeconds <= 0) {
                                AUDIO_ENDED
                            } else {
                                AUDIO_PAUSED
                            }
                        }
                        PlaybackStateCompat.STATE_PLAYING -> {
                            AUDIO_PLAYING
                        }
                        PlaybackStateCompat.STATE_BUFFERING -> {
                            LOADING
                        }
                        PlaybackStateCompat.STATE_ERROR -> {
                            // An error reports AUDIO_STOPPED, so the next play() goes through
                            // playFromMediaId.
                            emitError()
                            AUDIO_STOPPED
                        }
                        else -> {
                            AUDIO_STOPPED
                        }
                    }
                )
            }

        }
    }

    private val mediaBrowserLazy: MediaBrowserCompat by lazy {
        MediaBrowserCompat(
            NRCApp.instance, ComponentName(NRCApp.instance, PlayerStreamService::class.java),
            connectionCallback,
            null
        ) // optional Bundle
    }

    // toggleInfo and toggleNewsFlag do nothing while their value is null, so these starting values
    // must be given before any user action.
    init {
        playbackState.o(AUDIO_STOPPED)
        infoActive.o(false)
        newsFlag.o(null to false)
        shouldResume.o(false)
        mediaBrowser.a()
    }

    // A null id, or a failed lookup, leaves no article, so toggleNewsFlag then pairs null with the
    // flag.
    private fun loadNews(id: String?) {
        if (id == null) {
            currentArticle = null
            return
        }
        newsRepository.observePodcast(id)
            .T(AndroidSchedulers.mainThread())
            .n0(Schedulers.c())
            .subscribe({ article ->
                currentArticle = article.toNewsArticle()
            }, {
                currentArticle = null
            }).addDisposable()
    }

    private fun NewsEntityWithFavoriteState.toNewsArticle() =
        NRCArticleListItem(
            publishedAt = article.publishedAt,
            sectionLabel = article.sectionLabel,
            topic = article.topic,
            headline = article.headline,
            imageUrl = article.imageUrl,
            fullUrl = article.fullUrl,
            caption = article.caption,
            teaser = article.teaser,
            imageWidth = article.imageWidth,
            imageHeight = article.imageHeight,
            isFavorite = favorite,
            isForbidden = false,
            audioUrl = article.audioUrl,
            shareUrl = article.shareUrl,
            expiresAt = article.expiresAt
        )

    fun showProgress(): LiveData<Boolean> = showProgress

    fun clearShouldResume() {
        shouldResume.o(false)
    }

    fun shouldResume(): LiveData<Boolean> = shouldResume

    private var mediaController: MediaControllerCompat? = null

    private fun playFromMediaId(mediaId: String) {
        // AUDIO_PLAYING is given before the controller reports anything, even when mediaController
        // is null.
        playbackState.o(AUDIO_PLAYING)
        mediaController?.transportControls?.c(mediaId, null)
    }

    fun newsFlag(): LiveData<Pair<NRCArticleListItem?, Boolean>> = newsFlag

    private val mediaBrowser
            get() = mediaBrowserLazy

    fun infoActive(): LiveData<Boolean> = infoActive

    fun isSwitching() = switchingItem

    fun hideInfo() {
        infoActive.o(false)
    }

    fun seekBackward() {
        // Moves 10 s back, clamped at 0. A position of 4000 gives -6000 and becomes 0. A null
        // position also gives 0.
        val current = (position.value ?: 0) - 10000
        seekTo(if (current < 0) 0 else current)
    }

// -------------------------------------- Audio Controls ----------------------------

    fun seekTo(value: Long, store: Boolean = false) {
        position.o(value)
        // The controller is called only outside paused, stopped and ended. Otherwise the value
        // stays in position, and play() passes it on in the AUDIO_PAUSED branch.
        if (playbackState.value != AUDIO_PAUSED && playbackState.value != AUDIO_STOPPED && playbackState.value != AUDIO_ENDED) {
            mediaController?.transportControls?.d(value)
        }
        // Progress is stored only when asked and only for a current episode.
        if (store) {
            currentMedia.value?.let { episode ->
                podcastRepository.updateProgress(episode.id, value)
            }
        }
    }

    fun userSeeking(it: Boolean) {
        userSeeking = it
    }

    private fun emitError() {
        // Offline gives IOException and online gives AudioStreamException, so observers can tell
        // the two apart.
        if (!isDeviceOnline(NRCApp.instance)) {
            errors.o(SingleEvent(IOException()))
        } else {
            errors.o(SingleEvent(AudioStreamException()))
        }
    }

    fun stop() {
        // Repeated stops while already stopped make no controller call.
        if (playbackState.value == AUDIO_STOPPED) {
            return
        }
        mediaController?.transportControls?.e()
        currentMedia.o(null)
    }

    fun duration(): LiveData<Long> = duration

    fun position(): LiveData<Long> = position

    fun errors(): LiveData<SingleEvent<Throwable>> = errors

    private fun applyMetadata(metadata: MediaMetadataCompat?) {
        val mediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        // Only metadata with a non-empty media id can change the episode. Duration, progress and
        // the ad state below are applied in every case.
        if (metadata != null && !mediaId.isNullOrEmpty()) {
            // Same-id updates skip this block, so news loading, clearing switchingItem and
            // shouldResume run once per new item.
            if (currentMedia.value?.id != mediaId) {
                val media = Episode(
                    id = mediaId,
                    title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE),
                    description = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION),
                    cover = metadata.getString("METADATA_KEY_MEDIA_IMAGE"),
                    series = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI),
                    source = metadata.getString("METADATA_KEY_MEDIA_URL"),
                    duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION),
                    seriesId = metadata.getString("METADATA_KEY_SERIES_ID"),
                    displaySubtitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE),
                    progress = metadata.getLong("METADATA_KEY_PROGRESS")
                )
                currentMedia.o(media)
                loadNews(media.id)
                switchingItem = false
                val shouldResumeValue =
                    metadata.getLong("METADATA_KEY_SHOULD_RESUME") == 1L
                shouldResume.o(shouldResumeValue)
            }
        }
        val duration = metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L
        // A duration of 0 or missing keeps the previous value.
        if (duration > 0L) {
            this.duration.o(duration)
        }
        if (metadata != null && metadata.containsKey("METADATA_KEY_PROGRESS")) {
            val position =
                metadata.getLong("METADATA_KEY_PROGRESS")
            // While the user drags, progress from the session is dropped so the position is not
            // pulled back.
            if (!userSeeking) {
                this.position.o(position)
            }
        }

        // Ad state 0 gives false. Any other value, or null metadata, gives true.
        val showProgress =
            metadata?.getLong("METADATA_KEY_AD_STATE") == 0L
        this.showProgress.o(!showProgress)
    }

    fun playbackState(): LiveData<PlaybackState> = playbackState

    fun currentMedia(): LiveData<Episode> = currentMedia

//----------------- User controlled views -------------------------
// User clicks something

    fun toggleInfo() {
        infoActive().value?.let { infoActive.o(!it) }
    }

    fun toggleNewsFlag() {
        newsFlag().value?.let {
            // The article is read at toggle time, paired with the flipped flag.
            newsFlag.o(currentArticle to !it.second)
        }
    }

    fun play(mediaId: String? = null) {
        // A different id forces AUDIO_STOPPED, so the branch below starts the new item.
        // switchingItem clears when its metadata arrives.
        if (!mediaId.isNullOrEmpty() && mediaId != currentMedia.value?.id) {
            switchingItem = true
            playbackState.o(AUDIO_STOPPED)
        }
        // This check comes after the switch above, so when offline the state is already
        // AUDIO_STOPPED.
        if (!isDeviceOnline(NRCApp.instance)) {
            errors.o(SingleEvent(IOException()))
            switchingItem = false
            return
        }

        when (playbackState.value) {
            AUDIO_PLAYING -> {
                mediaController?.transportControls?.a()
            }
            AUDIO_PAUSED -> {
                // The position is captured first because seeks made while paused were only stored
                // locally.
                val busyPos = position.value
                mediaController?.transportControls?.b()
                if (busyPos != null) {
                    mediaController?.transportControls?.d(busyPos)
                }
            }
            AUDIO_ENDED -> {
                mediaController?.transportControls?.b()
                // An ended item starts again from 0.
                mediaController?.transportControls?.d(0)
            }
            AUDIO_STOPPED -> {
                // With no id given and no current episode, nothing happens.
                playFromMediaId(mediaId ?: currentMedia.value?.id ?: return)
            }
            LOADING -> {
                mediaController?.transportControls?.b()
            }
            else -> { // Do nothing
            }
        }

    }

    override fun onCleared() {
        // Unregistering and disconnecting are skipped when the connection never completed.
        if (mediaBrowser.isConnected) {
            mediaController?.i(controllerCallback)
            mediaBrowser.b()
        }
        super.onCleared()
    }

    fun seekForward() {
        // Moves 30 s forward with no upper clamp. A null position goes to 0.
        val current = position.value?.plus(30000) ?: 0
        seekTo(current)
    }

}
