/*
 * Syncs the user's reading history with the server and exposes the local ArticleDao copy as
 * streams gated on login. loadHistory checks login, then loadIfLoggedIn checks it again before
 * fetching PAGE_SIZE items. Fetched items are deduplicated by articleId and persisted, with page 0
 * replacing the stored rows. Adding and clearing items go to the network. clearHistory wipes the
 * local rows only after the server call succeeds.
 */
package app.repository

import app.di.providers.ApiProvider
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.extensions.onSessionExpiredWith
import pinch.nrcnext.model.api.NRCHistory
import pinch.nrcnext.model.api.NRCHistoryArticleId
import pinch.nrcnext.network.NRCApi
import pinch.nrcnext.room.dao.ArticleDao
import pinch.nrcnext.room.entity.HistoryEntity
import pinch.nrcnext.room.entity.HistoryWithFavoriteEntity
import pinch.nrcnext.room.entity.HistoryWithFavoriteState

class HistoryRepository(
        apiDelegate: ApiProvider,
        private val historyDao: ArticleDao,
        private val userRepo: SessionManager
) {
    private val api: NRCApi by apiDelegate

    /**
     * One login reading, or false if the stream completes without emitting.
     */
    private fun observeLoginState() =
            userRepo.observeLoggedIn()
                    .first(false)

    /**
     * On error nothing local is deleted. There is no subscribeOn and no session-expiry handling
     * here, so the call runs on the subscriber's thread.
     */
    fun clearHistory(): Completable {
        return api.removeHistory()
                .doOnComplete {
                    deleteLocalHistory()
                }
    }

    /**
     * Runs on the io scheduler and writes nothing locally.
     */
    fun addHistoryItem(articleId: Long): Completable {
        return api.addHistoryItem(NRCHistoryArticleId(articleId))
                .onSessionExpiredWith(userRepo)
                .subscribeOn(Schedulers.io())
    }

    /**
     * switchMap drops the previous DAO stream whenever the login state changes. While logged out,
     * it emits a single empty list.
     */
    fun observeHistory(): Flowable<List<HistoryWithFavoriteState>> =
            userRepo.observeLoggedIn()
                    .switchMap { isLoggedIn ->
                        if (isLoggedIn) {
                            historyDao.getHistory()
                        } else {
                            Flowable.just<List<HistoryWithFavoriteState>>(emptyList())
                        }
                    }

    fun getHistoryItem(articleId: Long): Single<HistoryEntity> =
            historyDao.getArticle(articleId)

    /**
     * Login is read here and again in loadIfLoggedIn, and either false reading yields an empty
     * list. from and to are passed straight to the API.
     */
    fun loadHistory(page: Int, from: Int? = null, to: Int? = null): Single<List<NRCHistory>> {
        return observeLoginState()
                .flatMap { isLoggedIn ->
                    if (!isLoggedIn) {
                        Single.just(emptyList())
                    } else {
                        loadIfLoggedIn(page, from, to)
                    }
                }
    }

    private fun loadIfLoggedIn(page: Int, from: Int?, to: Int?): Single<List<NRCHistory>> {
        return observeLoginState()
                .flatMap { isLoggedIn ->
                    if (!isLoggedIn) {
                        Single.just(emptyList())
                    } else {
                        // Fetch from network
                        api.getHistory(PAGE_SIZE, page, from, to)
                                .onSessionExpiredWith(userRepo)
                                // Store articles
                                .doOnSuccess { items -> persistHistory(items.distinctBy { it.articleId }, from, to, page == 0) }
                    }
                }
    }

    private fun persistHistory(list: List<NRCHistory>, from: Int?, to: Int?, isFirstPage: Boolean) {
        list.map {
            // Created and published times are stored as their .time values.
            HistoryEntity(
                    it.articleId, it.headline,
                    it.createdAt.time, it.publishedAt.time, null, it.label,
                    it.slug, null, it.url
            )
        }.let {
            // The first page replaces the stored history; later pages are added to it.
            if (isFirstPage) historyDao.replaceArticles(it) else historyDao.insertArticles(it)
        }
    }

    /**
     * Fire-and-forget on an io thread; the returned Disposable is ignored by clearHistory.
     */
    fun deleteLocalHistory(): Disposable =
            Schedulers.io().scheduleDirect { historyDao.deleteAll() }

    fun observeHistoryEntry(articleId: Long): Flowable<HistoryWithFavoriteEntity> {
        return historyDao.getHistoryWithFavorite(articleId)
    }

    private companion object {

        const val PAGE_SIZE = 50

    }

}
