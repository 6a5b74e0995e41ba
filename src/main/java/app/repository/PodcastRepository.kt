/*
 * Thin wrapper over PodcastDao that NewsRepository uses to save episodes and ad rows. Only
 * progress updates are moved off the caller's thread. All other calls run the DAO on whatever
 * thread invokes them.
 */
package app.repository

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.room.dao.PodcastDao
import pinch.nrcnext.room.entity.Episode
import pinch.nrcnext.room.entity.PodcastAdEntity

class PodcastRepository(private val podcastsDao: PodcastDao) {
  fun observeAds(podcastId: String): Single<List<PodcastAdEntity>> {
    return podcastsDao.observeEpisodes(podcastId)
  }

  fun observePodcastEntry(podcastId: String): Single<Episode> {
    return podcastsDao.observePodcastByUrl(podcastId)
  }

  fun insertAd(podcastAd: PodcastAdEntity) {
    podcastsDao.insertPodcastAd(podcastAd)
  }

  fun updateProgress(podcastId: String, position: Long) {
    // Fire-and-forget: the write runs on the io scheduler, and the caller gets no completion or
    // error signal.
    Schedulers.io().scheduleDirect(Runnable {
      podcastsDao.updatePodcastProgress(podcastId, position)
    })
  }

  fun updatePodcast(podcast: Episode) {
    podcastsDao.savePodcast(podcast)
  }

  fun clearPodcastAds(podcastId: String) {
    podcastsDao.deletePodcastAds(podcastId)
  }
}
