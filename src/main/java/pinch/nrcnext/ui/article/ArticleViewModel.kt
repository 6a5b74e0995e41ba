/*
 * Loads the articles to page through for one ArticleTarget and exposes them as a LiveData
 * Resource. Construction calls loadArticles, which picks one loader from target.dataSource. Every
 * loader except the single-URL one first sets Idle. It then subscribes to a repository stream on
 * the io scheduler, maps entities to ArticleTarget on that thread, and sets Success or error on
 * the main thread. Subscriptions go to addDisposable, so BaseViewModel holds them for disposal.
 */
package pinch.nrcnext.ui.article

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.events.BaseViewModel
import app.repository.ArticleRepository
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.NewsRepository
import app.content.extract.ContentRepository
import app.resource.Resource
import app.resource.Status
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.model.content.ContentType
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.room.entity.HistoryWithFavoriteState
import pinch.nrcnext.room.entity.MyArticlesWithFavoriteState
import pinch.nrcnext.room.entity.NewsEntity

class ArticleViewModel
constructor(
    private val target: ArticleTarget,
    private val favRepo: FavoriteRepository,
    private val myArticlesRepo: ArticleRepository,
    private val historyRepo: HistoryRepository,
    private val newsRepo: NewsRepository,
    private val metaDataRepository: ContentRepository,
    private val analyticsTracker: AnalyticsTracker
) : BaseViewModel() {

    // Written with value, not postValue, so each write must happen on the main thread; loader
    // results reach it only after observeOn(mainThread).
    private val mutableArticles: MutableLiveData<Resource<List<ArticleTarget>>> =
        MutableLiveData()
    val articles: LiveData<Resource<List<ArticleTarget>>>
        get() = mutableArticles

    init {
        // Runs once per instance, and the list is not refreshed later, because most streams are
        // cut to their first element.
        loadArticles()
    }

    // Sends the direction as a single event parameter and changes no state.
    fun trackPaging(direction: Direction) {
        analyticsTracker.logEvent(AnalyticsEvent.ANALYTICS_EVENT_ARTICLE_PAGING, "direction" to direction)
    }

    private fun loadArticles() {
        // Exactly one loader runs. For example, a HISTORY target pages through the saved history
        // list, while a URL target pages through only itself.
        when (target.dataSource) {
            ContentType.HISTORY -> loadHistory()
            ContentType.MY_ARTICLES -> loadMyArticles()
            ContentType.FAVORITES -> loadFavorites()
            ContentType.ISSUE -> loadIssue()
            ContentType.LIVE_NEWS -> loadLiveNews()
            ContentType.URL -> loadSingleArticle()
        }
    }

    private fun loadSingleArticle() {
        // No repository call is made: the target alone becomes the list, set straight to Success
        // without an Idle step.
        mutableArticles.value = Resource(Status.Success, listOf(target))
    }

    private fun loadFavorites() {
        mutableArticles.value = Resource(Status.Idle)
        // firstElement takes only the current snapshot. If the stream completes without emitting,
        // neither callback runs and the status stays Idle. The mapper runs on the io thread,
        // because it comes before observeOn.
        favRepo
            .observeFavorites()
            .firstElement()
            .subscribeOn(Schedulers.io())
            .map(FavoritesMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mutableArticles.value = Resource(Status.Success, it) }, { mutableArticles.value = Resource.error(it) })
            .also(::addDisposable)
    }

    private fun loadHistory() {
        mutableArticles.value = Resource(Status.Idle)
        historyRepo
            .observeHistory()
            .firstElement()
            .subscribeOn(Schedulers.io())
            .map(HistoryMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mutableArticles.value = Resource(Status.Success, it) }, { mutableArticles.value = Resource.error(it) })
            .also(::addDisposable)
    }

    private fun loadIssue() {
        mutableArticles.value = Resource(Status.Idle)
        // A null issueDate throws here. Since this runs from init, creating the ViewModel fails
        // instead of setting an error Resource.
        val issueDate = target.issueDate
            ?: throw IllegalStateException("Missing issue date for target: $target")
        // getSections is subscribed to directly, without firstElement or a mapper, and each
        // emission is set as the list.
        metaDataRepository
            .getSections(issueDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mutableArticles.value = Resource(Status.Success, it) }, { mutableArticles.value = Resource.error(it) })
            .also(::addDisposable)
    }

    private fun loadLiveNews() {
        mutableArticles.value = Resource(Status.Idle)
        newsRepo
            .observeAllNews()
            .firstElement()
            .subscribeOn(Schedulers.io())
            .map(NewsMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mutableArticles.value = Resource(Status.Success, it) }, { mutableArticles.value = Resource.error(it) })
            .also(::addDisposable)
    }

    private fun loadMyArticles() {
        mutableArticles.value = Resource(Status.Idle)
        myArticlesRepo
            .observeArticles()
            .firstElement()
            .subscribeOn(Schedulers.io())
            .map(MyArticlesMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mutableArticles.value = Resource(Status.Success, it) }, { mutableArticles.value = Resource.error(it) })
            .also(::addDisposable)
    }

    // Keeps the order of the favorites, producing one target per entity.
    private object FavoritesMapper : Function<List<FavoriteEntity>, List<ArticleTarget>> {
        override fun apply(t: List<FavoriteEntity>): List<ArticleTarget> =
            t.map(ArticleTarget.ArticleTargetFactory::fromFavourite)
    }

    // Only articleEntity is read; the favorite state in each row is dropped.
    private object HistoryMapper : Function<List<HistoryWithFavoriteState>, List<ArticleTarget>> {
        override fun apply(t: List<HistoryWithFavoriteState>): List<ArticleTarget> =
            t.map { ArticleTarget.fromHistory(it.articleEntity) }
    }

    private object NewsMapper : Function<List<NewsEntity>, List<ArticleTarget>> {
        override fun apply(t: List<NewsEntity>): List<ArticleTarget> =
            t.map { ArticleTarget.fromLiveNews(it) }
    }

    // Only article is read from each row, as in HistoryMapper.
    private object MyArticlesMapper :
        Function<List<MyArticlesWithFavoriteState>, List<ArticleTarget>> {
        override fun apply(t: List<MyArticlesWithFavoriteState>): List<ArticleTarget> =
            t.map { ArticleTarget.fromMyArticle(it.article) }
    }

}
