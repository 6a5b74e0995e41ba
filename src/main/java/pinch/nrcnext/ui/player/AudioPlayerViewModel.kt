/*
 * Mirrors the state of an audio media session as LiveData for the player UI and turns user actions
 * into transport controls. Construction connects a MediaBrowserCompat to PlayerStreamService; once
 * connected, a MediaControllerCompat is built whose callback maps session states onto
 * PlaybackState and whose metadata updates fill the episode, duration, position, resume flag and
 * progress visibility. A newly seen media id also starts loading the linked article, kept in
 * currentArticle for toggleNewsFlag. play, seekTo and stop read the mirrored playbackState to
 * decide which control to send. Connection and session errors become single error events, and
 * onCleared unregisters and disconnects.
 */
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
import androidx.lifecycle.MutableLiveData
import app.events.BaseViewModel
import app.events.SingleEvent
import app.repository.NewsRepository
import app.repository.PodcastRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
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

    private val currentMedia = MutableLiveData<Episode>()
    private val infoActive = MutableLiveData<Boolean>()
    // The article captured at toggle time paired with the visibility flag; starts as null to
    // false.
    private val newsFlag = MutableLiveData<Pair<NRCArticleListItem?, Boolean>>()
    private val shouldResume = MutableLiveData<Boolean>()
    private val showProgress = MutableLiveData<Boolean>()
    private val errors = MutableLiveData<SingleEvent<Throwable>>()
    // Position in milliseconds, set both from metadata progress and directly by seekTo.
    private val position = MutableLiveData<Long>()
    private val duration = MutableLiveData<Long>()
    private val playbackState = MutableLiveData<PlaybackState>()

    // Filled asynchronously by loadNews, so it can still be null when toggleNewsFlag runs.
    private var currentArticle: NRCArticleListItem? = null
    // Starts as an already disposed Disposable so loadNews can dispose it unconditionally on its
    // first call.
    private var newsDisposable: Disposable = Disposables.disposed()
    // While true, progress from metadata does not overwrite position, so an ongoing drag is not
    // pulled back.
    private var userSeeking = false
    // Set by play() for a new id and cleared by applyMetadata once that id's metadata arrives, or
    // by play() when offline.
    private var switchingItem = false

    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            try {
                val mediaBrowserToken: MediaSessionCompat.Token = mediaBrowser.sessionToken
                mediaController = MediaControllerCompat(NRCApp.instance, mediaBrowserToken)
                // The callback only fires on later changes, so the current state is fed in by hand
                // right after registering.
                mediaController?.registerCallback(controllerCallback)

                controllerCallback.onPlaybackStateChanged(mediaController?.playbackState)
                // Update in case something changed while we were gone.
                applyMetadata(mediaController?.metadata)
            } catch (e: RemoteException) {
                emitError()
                Log.e(
                    "AudioPlayerViewModel",
                    "Error creating controller ${e.message}"
                )
            }
        }

        override fun onConnectionFailed() {
            emitError()
            Log.e(
                    "AudioPlayerViewModel",
                "Connection Failed!"
            )

        }

        override fun onConnectionSuspended() {
            Log.d(
                    "AudioPlayerViewModel",
                "Connection Suspended!"
            )
        }
    }

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        // Starts at 0, which equals PlaybackStateCompat.STATE_NONE, so the first real state always
        // passes the check below.
        private var lastState: Int = 0
        // Receive callbacks from the MediaController and update our state.
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            applyMetadata(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Ignore a repeated callback for the state that was already handled.
            if (lastState == state?.state) {
                return
            }

            state?.apply {
                lastState = this.state
                // A null state compares unequal to lastState and so passes the check, but apply is
                // skipped and nothing is emitted.
                this@AudioPlayerViewModel.playbackState.setValue(
                    when (this.state) {
                        PlaybackStateCompat.STATE_STOPPED -> {
                            AUDIO_STOPPED
                        }
                        PlaybackStateCompat.STATE_PAUSED -> {
                            // Left time in whole seconds by integer division: duration 180000 and
                            // position 179500 give 500 / 1000 = 0, so AUDIO_ENDED; with no current
                            // media the value is null and the state is AUDIO_PAUSED; a missing
                            // position counts as 0.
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
                        // A session error is reported as an error event and shown as stopped.
                        PlaybackStateCompat.STATE_ERROR -> {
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

    // Declared above the init block, and property initializers and init run in textual order, so
    // the delegate exists when init calls connect.
    private val mediaBrowserLazy: MediaBrowserCompat by lazy {
        MediaBrowserCompat(
            NRCApp.instance, ComponentName(NRCApp.instance, PlayerStreamService::class.java),
            connectionCallback,
            null
        ) // optional Bundle
    }

    // Defaults are set before connecting so observers see a stopped, hidden player until the
    // session reports.
    init {
        playbackState.setValue(AUDIO_STOPPED)
        infoActive.setValue(false)
        newsFlag.setValue(null to false)
        shouldResume.setValue(false)
        // connect is asynchronous; the result arrives through connectionCallback.
        mediaBrowser.connect()
    }

    private fun loadNews(id: String?) {
        // Disposing first means a late result for a previous episode cannot overwrite
        // currentArticle; a null id just clears it.
        newsDisposable.dispose()
        if (id == null) {
            currentArticle = null
            return
        }
        // The lookup runs on the io scheduler and results are delivered on the main thread; on
        // error the article is cleared.
        newsRepository.observePodcast(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ article ->
                currentArticle = article.toNewsArticle()
            }, {
                currentArticle = null
            }).let { newsDisposable = it; addDisposable(it) }
    }

    // Maps a stored article to a list item, always with isLarge false and the subtitle used as
    // label.
    private fun NewsEntityWithFavoriteState.toNewsArticle() =
        NRCArticleListItem(
            articleId = article.articleId,
            sectionLabel = article.sectionLabel,
            label = article.subtitle,
            headline = article.headline,
            teaser = article.teaser,
            fullUrl = article.fullUrl,
            urn = article.urn,
            image = article.imageUrl,
            imageWidth = article.imageWidth,
            imageHeight = article.imageHeight,
            isFavorite = isFavorite,
            isLarge = false,
            theme = article.theme,
            podcastId = article.podcastId,
            podcastDuration = article.podcastDuration
        )

    fun showProgress(): LiveData<Boolean> = showProgress

    fun clearShouldResume() {
        shouldResume.setValue(false)
    }

    fun shouldResume(): LiveData<Boolean> = shouldResume

    // Null until onConnected; every transport call goes through ?. so actions before connection
    // are dropped.
    private var mediaController: MediaControllerCompat? = null

    private fun playFromMediaId(mediaId: String) {
        // The state is set to playing before the session reports it.
        playbackState.setValue(AUDIO_PLAYING)
        mediaController?.transportControls?.playFromMediaId(mediaId, null)
    }

    fun newsFlag(): LiveData<Pair<NRCArticleListItem?, Boolean>> = newsFlag

    private val mediaBrowser
            get() = mediaBrowserLazy

    fun infoActive(): LiveData<Boolean> = infoActive

    fun isSwitching() = switchingItem

    fun hideInfo() {
        infoActive.setValue(false)
    }

    fun seekBackward() {
        // Moves 10 seconds back, clamped at 0: position 7000 gives -3000, so it seeks to 0.
        val current = (position.value ?: 0) - 10000
        seekTo(if (current < 0) 0 else current)
    }

// -------------------------------------- Audio Controls ----------------------------

    fun seekTo(value: Long, store: Boolean = false) {
        // In paused, stopped or ended states only the local position moves; play() later seeks to
        // it when resuming from pause. With store true the value is also saved as the current
        // episode's progress.
        position.setValue(value)
        if (playbackState.value != AUDIO_PAUSED && playbackState.value != AUDIO_STOPPED && playbackState.value != AUDIO_ENDED) {
            mediaController?.transportControls?.seekTo(value)
        }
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
        // An IOException when the device is offline, an AudioStreamException otherwise.
        if (!NRCApp.instance.isDeviceOnline()) {
            errors.setValue(SingleEvent(IOException()))
        } else {
            errors.setValue(SingleEvent(AudioStreamException()))
        }
    }

    fun stop() {
        // Nothing is sent when already stopped.
        if (playbackState.value == AUDIO_STOPPED) {
            return
        }
        mediaController?.transportControls?.stop()
        // Clearing the episode means a later play() without an id has nothing to start and
        // returns.
        currentMedia.setValue(null)
    }

    fun duration(): LiveData<Long> = duration

    fun position(): LiveData<Long> = position

    fun errors(): LiveData<SingleEvent<Throwable>> = errors

    private fun applyMetadata(metadata: MediaMetadataCompat?) {
        val mediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        // A new Episode is built only when the id is non-empty and differs from the current one;
        // repeated metadata for the same episode only refreshes duration, position and ad state.
        if (metadata != null && !mediaId.isNullOrEmpty()) {
            if (currentMedia.value?.id != mediaId) {
                val media = Episode(
                    id = mediaId,
                    title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE),
                    description = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION),
                    image = metadata.getString("METADATA_KEY_MEDIA_IMAGE"),
                    imageSmall = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI),
                    audioUrl = metadata.getString("METADATA_KEY_MEDIA_URL"),
                    duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION),
                    seriesId = metadata.getString("METADATA_KEY_SERIES_ID"),
                    seriesTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE),
                    progress = metadata.getLong("METADATA_KEY_PROGRESS")
                )
                currentMedia.setValue(media)
                loadNews(media.id)
                switchingItem = false
                val shouldResumeValue =
                    metadata.getLong("METADATA_KEY_SHOULD_RESUME") == 1L
                shouldResume.setValue(shouldResumeValue)
            }
        }
        val duration = metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L
        // getLong returns 0 for a missing key, so a zero duration keeps the previous value.
        if (duration > 0L) {
            this.duration.setValue(duration)
        }
        // containsKey is checked because a missing key would read as 0 and jump the position to
        // the start.
        if (metadata != null && metadata.containsKey("METADATA_KEY_PROGRESS")) {
            val position =
                metadata.getLong("METADATA_KEY_PROGRESS")
            if (!userSeeking) {
                this.position.setValue(position)
            }
        }

        // The LiveData gets false when METADATA_KEY_AD_STATE reads 0, including when the key is
        // absent, and true for any other value or null metadata.
        val showProgress =
            metadata?.getLong("METADATA_KEY_AD_STATE") == 0L
        this.showProgress.setValue(!showProgress)
    }

    fun playbackState(): LiveData<PlaybackState> = playbackState

    fun currentMedia(): LiveData<Episode> = currentMedia

//----------------- User controlled views -------------------------
// User clicks something

    fun toggleInfo() {
        // Flips only when a value is present, which init guarantees.
        infoActive().value?.let { infoActive.setValue(!it) }
    }

    fun toggleNewsFlag() {
        newsFlag().value?.let {
            // The article is whatever loadNews has delivered so far and may be null; the flag
            // flips regardless.
            newsFlag.setValue(currentArticle to !it.second)
        }
    }

    fun play(mediaId: String? = null) {
        // A different id forces AUDIO_STOPPED, so the branch below starts the new item.
        // switchingItem clears when its metadata arrives.
        // This check comes before the switch below, so when offline the state is left as it is.
        if (!NRCApp.instance.isDeviceOnline()) {
            errors.setValue(SingleEvent(IOException()))
            switchingItem = false
            return
        }
        // Only a non-empty id different from the current episode counts as a switch.
        if (!mediaId.isNullOrEmpty() && mediaId != currentMedia.value?.id) {
            switchingItem = true
            playbackState.setValue(AUDIO_STOPPED)
        }

        when (playbackState.value) {
            AUDIO_PLAYING -> {
                mediaController?.transportControls?.pause()
            }
            AUDIO_PAUSED -> {
                // Resumes and then seeks to the locally held position, which seekTo may have moved
                // while paused.
                val busyPos = position.value
                mediaController?.transportControls?.play()
                if (busyPos != null) {
                    mediaController?.transportControls?.seekTo(busyPos)
                }
            }
            AUDIO_ENDED -> {
                // An ended episode restarts from 0.
                mediaController?.transportControls?.play()
                mediaController?.transportControls?.seekTo(0)
            }
            AUDIO_STOPPED -> {
                // Falls back to the current episode's id; with neither id the call returns without
                // action.
                playFromMediaId(mediaId ?: currentMedia.value?.id ?: return)
            }
            LOADING -> {
                mediaController?.transportControls?.play()
            }
            else -> { // Do nothing
            }
        }

    }

    override fun onCleared() {
        // Cleanup happens only when connected; the callback is unregistered before disconnecting.
        if (mediaBrowser.isConnected) {
            mediaController?.unregisterCallback(controllerCallback)
            mediaBrowser.disconnect()
        }
        super.onCleared()
    }

    fun seekForward() {
        // Moves 30 seconds ahead without clamping to duration: 50000 gives 80000; a missing
        // position seeks to 0.
        val current = position.value?.plus(30000) ?: 0
        seekTo(current)
    }

}
