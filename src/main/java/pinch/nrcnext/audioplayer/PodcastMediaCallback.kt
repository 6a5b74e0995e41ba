package pinch.nrcnext.audioplayer

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat
import app.repository.PodcastRepository
import f.f.a.b.f1.a.a.i_2
import f.f.a.b.p0
import f.f.a.b.v
import i.a.n0.f_2
import i.a.n0.g_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import pinch.nrcnext.room.entity.Episode

class PodcastMediaCallback(private val podcastRepository: PodcastRepository,
                           private val onMetadataLoaded: (episode: Episode, ads: List<PlayerAd>) -> Unit
) : i_2 {

    /**
     * Starts already disposed so the first dispose call is a no-op.
     */
    private var disposable: Disposable = Disposables.disposed()

    override fun l(mediaId: String, playWhenReady: Boolean, extras: Bundle) {
        // An empty mediaId is ignored and leaves any running subscription in place.
        if (mediaId.isEmpty()) return
        // Drops the previous episode's subscription so only the latest mediaId reaches
        // onMetadataLoaded.
        disposable.dispose()

        val episode = podcastRepository
                .observePodcastEntry(mediaId)
        val ads = podcastRepository
                .observeAds(mediaId)
        val stream = f_2
                .a(episode, ads)
                .E(i.a.o0.a.c())
                .w(AdsMapper)
                .x(AndroidSchedulers.mainThread())
        disposable = g_2
                .h(stream, ErrorLogger) { (episode, ads) -> onMetadataLoaded(episode, ads) }
    }

    override fun h(query: String, playWhenReady: Boolean, extras: Bundle) {
        r.a.a.b("Playing from search (e.g. google assistant) not supported yet: $query")
    }

    /**
     * Returning false leaves every custom command unhandled.
     */
    override fun b(
            player: p0,
            controlDispatcher: v,
            command: String,
            extras: Bundle?,
            cb: ResultReceiver?
    ): Boolean = false

    override fun m(
            uri: Uri,
            playWhenReady: Boolean,
            extras: Bundle
    ) {}

    override fun e(playWhenReady: Boolean) {}

    /**
     * Only media-id prepare and play are advertised; search and URI requests are not handled.
     */
    override fun g(): Long = PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or
            PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
}
