/*
 * Keeps a local database copy of the user's article list in step with the network, page by page,
 * and exposes the stored rows as Rx streams. Calls to requestPage push pages into the pageRequests
 * subject. The pipeline built in init fetches each page on the io scheduler and stores the result
 * through storeArticlesWithTopics. requestedPages is shared by requestPage, loadArticles and that
 * pipeline's error handler, so a page is fetched at most once until page 0 or loadArticles resets
 * the set. Every fetch first reads the login state; when it is false, the fetch returns an empty
 * list and touches neither the network nor the database.
 */
package app.repository

import app.di.providers.ApiProvider
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import pinch.nrcnext.extensions.onSessionExpiredWith
import pinch.nrcnext.model.api.NRCMyArticle
import pinch.nrcnext.network.NRCApi
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.entity.ArticleTopicEntity
import pinch.nrcnext.room.entity.MyArticleEntity
import pinch.nrcnext.room.entity.MyArticlesWithFavoriteEntity
import pinch.nrcnext.room.entity.MyArticlesWithFavoriteState
import retrofit2.HttpException
import java.util.Collections

class ArticleRepository(
        apiDelegate: ApiProvider,
        private val database: NRCDatabase,
        private val userRepo: SessionManager
) {

    /**
     * Delegated property, so every access goes through the ApiProvider's getValue rather than a
     * stored field.
     */
    private val api: NRCApi by apiDelegate

    /**
     * The DAO is obtained on first use and the same instance is reused afterwards.
     */
    private val daoLazy by lazy {
        database.topicDao()
    }

    /**
     * Each event pairs the category filter, passed to the API unchanged including null, with a
     * page number.
     */
    private val pageRequests = PublishSubject.create<Pair<Set<Long>?, Int>>()
    /**
     * Synchronized because requestPage adds from the caller's thread while the error handler below
     * removes from io threads.
     */
    private val requestedPages: MutableSet<Int> = Collections.synchronizedSet(HashSet<Int>())

    init {
        // Subscribed once for the repository's lifetime. Its Disposable is not kept, so the
        // pipeline runs as long as the subject lives. flatMapCompletable lets several page fetches
        // run at the same time.
        pageRequests
                .flatMapCompletable { (topics, page) ->
                    fetchArticlesPage(topics, page)
                            .subscribeOn(Schedulers.io())
                            .doOnError {
                                // Non-HTTP failures unmark the page so a later requestPage can
                                // retry it. HTTP errors leave it marked, so it is not requested
                                // again until a reset. onErrorComplete then swallows the error so
                                // the subject chain never terminates.
                                if (it !is HttpException) requestedPages.remove(page)
                            }
                            .ignoreElement()
                            .onErrorComplete()
                }
                .subscribe()
    }

    /**
     * Takes only the current login value as a Single, or false if the stream completes without
     * emitting.
     */
    private fun observeLoginState() =
            userRepo.observeLoggedIn()
                    .first(false)

    fun getArticle(articleId: Long): Single<MyArticleEntity> =
            daoLazy.observeTopicArticle(articleId)

    /**
     * Unlike requestPage, this fetches page 0 directly, so the caller receives the list and any
     * error. Clearing the set first lets later requestPage calls fetch any page again.
     */
    fun loadArticles(categories: Set<Long>?): Single<List<NRCMyArticle>> {
        requestedPages.clear()
        return fetchArticlesPage(categories, 0)
    }

    fun observeTopics(articleId: Long): Flowable<List<MyArticlesWithFavoriteState>> {
        // Emits nothing until both sources have emitted. After that it re-emits whenever login or
        // the stored rows change, and stays an empty list while logged out.
        return Flowable.combineLatest(
                userRepo.observeLoggedIn(),
                daoLazy.observeArticleSummaries(articleId),
                BiFunction { isLoggedIn: Boolean, items: List<MyArticlesWithFavoriteState> ->
                    if (isLoggedIn) items else emptyList()
                }
        )
    }

    /**
     * Not gated on login, unlike observeTopics and observeArticles.
     */
    fun observeArticle(articleId: Long): Flowable<MyArticlesWithFavoriteEntity> =
            daoLazy.observeTopicSummary(articleId)

    fun observeArticles(): Flowable<List<MyArticlesWithFavoriteState>> {
        return Flowable.combineLatest(
                userRepo.observeLoggedIn(),
                daoLazy.observeAllArticleSummaries(),
                BiFunction { isLoggedIn: Boolean, items: List<MyArticlesWithFavoriteState> ->
                    if (isLoggedIn) items else emptyList()
                }
        )
    }

    /**
     * Fire-and-forget on an io thread. It does not reset requestedPages, so pages already marked
     * stay skipped until page 0 or loadArticles.
     */
    fun refreshAll(): Disposable =
            Schedulers.io().scheduleDirect {
                daoLazy.clearTopics()
                daoLazy.clearArticleTopics()
            }

    /**
     * The dedup key is the page number alone. For example, requestPage(a, 2) followed by
     * requestPage(b, 2) sends only the first. A change of categories therefore needs page 0 to
     * clear the set.
     */
    fun requestPage(categories: Set<Long>?, page: Int) {
        if (page == 0) requestedPages.clear()

        if (requestedPages.add(page)) {
            pageRequests.onNext(Pair(categories, page))
        }
    }

    // Private helper methods

    private fun fetchArticlesPage(categories: Set<Long>?, page: Int): Single<List<NRCMyArticle>> {
        // Only the stored copy is deduplicated by articleId: the list returned to the caller keeps
        // any duplicates. The doOnSuccess write runs on whichever thread the API emits on.
        return observeLoginState()
                .flatMap { isLoggedIn ->
                    if (!isLoggedIn) {
                        Single.just(emptyList())
                    } else {
                        // Fetch from network
                        api.getArticles(categories, PAGE_SIZE, page)
                                .onSessionExpiredWith(userRepo)
                                // Store articles
                                .doOnSuccess { items -> storeArticlesWithTopics(items.distinctBy { it.articleId }, page == 0) }
                    }
                }
    }

    /**
     * A null publish time falls back to the current clock. Each (article, topic) pair becomes one
     * link row, so an article with no topics adds none. insert is true only for page 0, and true
     * selects replaceArticlesWithTopics.
     */
    private fun storeArticlesWithTopics(items: List<NRCMyArticle>, insert: Boolean) {
        val articles = items.map {
            MyArticleEntity(
                    it.articleId,
                    it.articlePublishedAt?.time ?: System.currentTimeMillis(),
                    it.headline,
                    it.image?.primary?.url,
                    it.image?.primary?.width,
                    it.image?.primary?.height,
                    it.articleType,
                    it.label,
                    it.section,
                    it.slug,
                    it.teaser,
                    it.url,
                    ArticleType.parse(it.articleType) == ArticleType.PODCAST
            )
        }

        val topics = items.flatMap { article ->
            article.topics.map {
                ArticleTopicEntity(article.articleId, it.id)
            }
        }

        if (insert) {
            // Update database
            daoLazy.replaceArticlesWithTopics(topics, articles)
        } else {
            // Update database
            daoLazy.insertArticlesWithTopics(topics, articles)
        }
    }

    companion object {

        /**
         * Sent as the page size on every article request.
         */
        private const val PAGE_SIZE = 50
    }
}
