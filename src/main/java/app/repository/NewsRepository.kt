/*
 * Keeps news sections in the local database and exposes them as Rx streams. Reads go straight to
 * the news DAO. fetchSection first looks up the stored section by its label. SectionFetcher then
 * calls the live-news API at that section's href. Before the response reaches the subscriber,
 * LiveNewsConsumer passes it to storeSection, which writes the podcast episodes, their ad rows and
 * the section's items. A successful fetch therefore leaves the database updated before the caller
 * sees the response.
 */
package app.repository

import app.di.providers.ApiProvider
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import pinch.nrcnext.extensions.onSessionExpiredWith
import pinch.nrcnext.model.api.NRCNewsBlocksResponse
import pinch.nrcnext.network.NRCApi
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.entity.Episode
import pinch.nrcnext.room.entity.NewsEntity
import pinch.nrcnext.room.entity.NewsEntityWithFavorite
import pinch.nrcnext.room.entity.NewsEntityWithFavoriteState
import pinch.nrcnext.room.entity.PodcastAdEntity
import pinch.nrcnext.room.entity.SectionEntity

class NewsRepository(apiDelegate: ApiProvider,
                     private val database: NRCDatabase,
                     private val userRepo: SessionManager,
                     private val podcastRepo: PodcastRepository) {
  /**
   * api is resolved through the ApiProvider property delegate, and each DAO is fetched from the
   * database lazily on first use.
   */
  private val api: NRCApi by apiDelegate
  private val newsDao by lazy { database.newsDao() }
  private val sectionsDao by lazy { database.sectionsDao() }

  companion object {
    /**
     * Scales API seconds to milliseconds: a duration of 90.5 becomes 90500, and a published value
     * of 2 becomes 2000.
     */
    private const val MILLIS_PER_SECOND = 1_000
  }

  fun getSectionItems(sectionId: Long, sectionLabel: String): Single<NewsEntity> {
    return newsDao.getItem(sectionId, sectionLabel)
  }

  fun observeAllNews(): Flowable<List<NewsEntity>> {
    return newsDao.observeAll()
  }

  fun getSectionInfo(sectionId: Long, sectionLabel: String): Flowable<NewsEntityWithFavorite> {
    return newsDao.observeItem(sectionId, sectionLabel)
  }

  fun observePodcast(podcastId: String): Flowable<NewsEntityWithFavoriteState> {
    return newsDao.observePodcast(podcastId)
  }

  fun observeFeedSection(feedSectionLabel: String): Flowable<List<NewsEntityWithFavoriteState>> {
    return newsDao.observeFeedSection(feedSectionLabel)
  }

  /**
   * By the time the returned Single succeeds, the response has already been written to the
   * database.
   */
  fun fetchSection(sectionLabel: String): Single<NRCNewsBlocksResponse?> {
    return loadSection(sectionLabel)
  }

  private fun loadSection(sectionType: String): Single<NRCNewsBlocksResponse?> {
    // firstOrError takes the first stored section for this label and fails with
    // NoSuchElementException if the stream completes without one. That section's href then drives
    // the network request.
    return sectionsDao.findFeedByUrl(sectionType)
        .firstOrError().flatMap(SectionFetcher(sectionType))
  }

  // Stores the podcasts with their ads and replaces the section's items with the valid, de-duplicated ones.
  private fun storeSection(sectionType: String, newsResponse: NRCNewsBlocksResponse) {
    // Validation and de-duplication run per block and keep the first item with each articleId.
    // indexInSection therefore counts only the surviving items: A, invalid, A, B gives A index 0
    // and B index 1.
    val sectionItems = newsResponse.blocks.flatMap { section ->
      section.items.filter { it.isValid }.distinctBy { it.articleId }.mapIndexed { index, item ->
            item.podcast?.let {
              with(it) {
                // A missing podcast id becomes an empty string, the duration in seconds is scaled
                // to milliseconds, and the last field is set to 0L.
                val episodePodcast = Episode(this.id ?: "",
                    this.title,
                    this.description,
                    item.image?.urls?.get("medium"),
                    item.image?.urls?.get("small"),
                    this.media?.url,
                    this.duration?.let { duration -> (duration * MILLIS_PER_SECOND).toLong() },
                    this.series?.id,
                    this.series?.title,
                    0L)

                podcastRepo.updatePodcast(episodePodcast)
                // The episode's ad rows are cleared before the loop below re-inserts them, so
                // repeated fetches replace those rows instead of piling them up.
                podcastRepo.clearPodcastAds(episodePodcast.id)

                this.adPods?.forEach { adPod ->
                  val adPodNumber = adPod.podNumber ?: 0
                  adPod.ads?.forEach { ad ->
                    val adTag = ad.tag ?: ""
                    // Each segment becomes one row. Its index goes into length, the pod number (0
                    // if absent) into position, its start time into rate and its media url into
                    // label. An ad with no tag gets an empty adId.
                    ad.segments?.forEachIndexed { i, adDetail ->
                      podcastRepo.insertAd(PodcastAdEntity(
                          podcastId = episodePodcast.id,
                          adId = adTag,
                          length = i,
                          position = adPodNumber,
                          rate = adDetail.startTime,
                          label = adDetail.media?.url
                      ))
                    }
                  }
                }
              }
            }

        with(item) {
          // articleId is asserted non-null here, so a null id on an item that passed the filters
          // throws and fails the whole store.
          NewsEntity(articleId = articleId!!,
              articleType = articleType,
              subtitle = label,
              published = this.articlePublishedAt?.let { it * MILLIS_PER_SECOND.toLong() },
              sectionLabel = section.label.orEmpty(),
              sectionType = sectionType,
              headline = item.headline.trim(),
              teaser = item.teaser?.trim(),
              fullUrl = item.fullUrl,
              urn = item.urn,
              imageUrl = image?.urls?.get("medium"),
              imageWidth = image?.width,
              imageHeight = image?.height,
              indexInSection = index,
              theme = item.theme,
              podcastId = item.podcast?.id,
              podcastDuration = item.podcast?.duration?.let { (it * MILLIS_PER_SECOND).toLong() })
        }
      }
    }
    // The flattened items of every block are passed to replaceSection in one call, keyed by the
    // requested sectionType.
    newsDao.replaceSection(sectionType, sectionItems)
  }

  /**
   * Takes the stored section entity, requests live news from its href and hands each response to
   * LiveNewsConsumer. onSessionExpiredWith receives userRepo for session handling.
   */
  private inner class SectionFetcher(private val sectionType: String
  ) : Function<SectionEntity, Single<NRCNewsBlocksResponse?>> {

    override fun apply(section: SectionEntity): Single<NRCNewsBlocksResponse?> {
      // Storing runs in doOnSuccess on the thread the response arrives on, before downstream
      // subscribers receive it.
      return api.getLiveNews(section.href).onSessionExpiredWith(userRepo)
          .doOnSuccess(LiveNewsConsumer())
    }

    private inner class LiveNewsConsumer : Consumer<NRCNewsBlocksResponse> {
      override fun accept(result: NRCNewsBlocksResponse) {
        // The fetcher's sectionType is the key for the stored rows, not any label inside the
        // response.
        storeSection(sectionType, result)
      }
    }
  }


}
