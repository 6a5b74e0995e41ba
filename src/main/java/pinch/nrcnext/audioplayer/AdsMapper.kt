package pinch.nrcnext.audioplayer

import io.reactivex.functions.Function
import pinch.nrcnext.room.entity.Episode
import pinch.nrcnext.room.entity.PodcastAdEntity

object AdsMapper : Function<Pair<Episode, List<PodcastAdEntity>>, Pair<Episode, List<PlayerAd>>> {
    override fun apply(value: Pair<Episode, List<PodcastAdEntity>>): Pair<Episode, List<PlayerAd>> {
        val (episode, ads) = value
        // Each ad gets position 1; ads marked atStart are PREROLL, those in a later pod MIDROLL,
        // and those with a negative pod number, at the end, POSTROLL.
        val mappedAds = ads.map { ad ->
            PlayerAd(ad.label, 1, when {
                ad.atStart -> AdType.PREROLL
                ad.started -> AdType.MIDROLL
                else -> AdType.POSTROLL
            })
        }
        // The episode passes through unchanged.
        return episode to mappedAds
    }
}
