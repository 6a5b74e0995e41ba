package pinch.nrcnext.audioplayer

import i.a.h0.o_2
import pinch.nrcnext.room.entity.Episode
import pinch.nrcnext.room.entity.PodcastAdEntity

object AdsMapper : o_2<Pair<Episode, List<PodcastAdEntity>>, Pair<Episode, List<PlayerAd>>> {
    override fun e(value: Pair<Episode, List<PodcastAdEntity>>): Pair<Episode, List<PlayerAd>> {
        val (episode, ads) = value
        // Each ad gets position 1; ads marked atStart are PREROLL.
        val mappedAds = ads.map { ad ->
            PlayerAd(ad.label, 1, when {
                ad.atStart -> AdType.PREROLL
                ad.started -> AdType.POSTROLL
                else -> AdType.PREROLL
            })
        }
        // The episode passes through unchanged.
        return episode to mappedAds
    }
}
