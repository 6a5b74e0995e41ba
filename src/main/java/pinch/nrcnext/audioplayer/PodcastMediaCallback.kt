/*
 * Prepares playback by media id for a MediaSessionConnector. It loads the episode and its ads from
 * PodcastRepository together, maps the ads to PlayerAds, and hands both to onMetadataLoaded on the
 * main thread. Only one load runs at a time, because a new request disposes the previous
 * subscription. The other prepare paths do nothing, and only media-id prepare and play are
 * advertised.
 */
package pinch.nrcnext.audioplayer

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat
import app.repository.PodcastRepository
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.room.entity.Episode
import timber.log.Timber

class PodcastMediaCallback(private val podcastRepository: PodcastRepository,
                           private val onMetadataLoaded: (episode: Episode, ads: List<PlayerAd>) -> Unit
) : MediaSessionConnector.PlaybackPreparer {

    /**
     * Starts already disposed, so the first dispose() in onPrepareFromMediaId is a harmless no-op.
     */
    private var disposable: Disposable = Disposables.disposed()

    override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
        // An empty id returns early and leaves any running load untouched.
        if (mediaId.isEmpty()) return
        disposable.dispose()

        val episode = podcastRepository
                .observePodcastEntry(mediaId)
        val ads = podcastRepository
                .observeAds(mediaId)
        // zip emits only when both Singles succeed; if either fails, ErrorLogger gets the error
        // and onMetadataLoaded is not called. Mapping runs on io, the callback on the main thread.
        val stream = Singles
                .zip(episode, ads)
                .subscribeOn(Schedulers.io())
                .map(AdsMapper)
                .observeOn(AndroidSchedulers.mainThread())
        disposable = stream
                .subscribeBy(ErrorLogger) { (episode, ads) -> onMetadataLoaded(episode, ads) }
    }

    override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) {
        Timber.e("Playing from search (e.g. google assistant) not supported yet: $query")
    }

    /**
     * Returning false tells the connector that no custom command was handled.
     */
    override fun onCommand(
            player: Player,
            controlDispatcher: ControlDispatcher,
            command: String,
            extras: Bundle?,
            cb: ResultReceiver?
    ): Boolean = false

    override fun onPrepareFromUri(
            uri: Uri,
            playWhenReady: Boolean,
            extras: Bundle?
    ) {}

    override fun onPrepare(playWhenReady: Boolean) {}

    override fun getSupportedPrepareActions(): Long = PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or
            PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
}
