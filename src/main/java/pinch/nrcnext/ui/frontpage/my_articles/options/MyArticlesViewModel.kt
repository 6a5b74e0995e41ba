/*
 * Shows one article with its favourite record and adds or removes that favourite on request. On
 * construction it sets an idle resource, then subscribes to the repository's article stream on the
 * io scheduler. Each emission, or the error, is posted to articles on the main thread. favourite
 * derives a Boolean from that state. toggleFavourite needs a loaded article and reports each
 * finished add or remove once through favorites.
 */
package pinch.nrcnext.ui.frontpage.my_articles.options

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.events.BaseViewModel
import app.events.SingleEvent
import app.repository.ArticleRepository
import app.repository.FavoriteRepository
import app.resource.Resource
import app.resource.Status
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.room.entity.MyArticlesWithFavoriteEntity
import pinch.nrcnext.ui.news.options.FavoriteResult

class MyArticlesViewModel (
    articleId: Long,
    initialIsFavorite: Boolean,
    myArticlesRepo: ArticleRepository,
    private val favRepo: FavoriteRepository
) : BaseViewModel() {
    private val mutableArticles = MutableLiveData<Resource<MyArticlesWithFavoriteEntity>>()
    private val mutableFavorites = MutableLiveData<SingleEvent<FavoriteResult>>()

    val articles: LiveData<Resource<MyArticlesWithFavoriteEntity>>
        get() = mutableArticles
    val favorites: LiveData<SingleEvent<FavoriteResult>>
        get() = mutableFavorites

    /**
     * While the status is Idle or Error the flag given at construction is used. After a success,
     * only the presence of a favourite row in the data decides.
     */
    val favourite: LiveData<Boolean> = Transformations.map(mutableArticles) { res ->
        return@map when (res.status) {
            Status.Success -> res.data?.favorite != null
            else -> initialIsFavorite
        }
    }

    init {
        // Idle carries no data, so toggleFavourite throws until the first successful emission.
        mutableArticles.value = Resource(Status.Idle)

        val newsEntitySubscription =
            myArticlesRepo.observeArticle(articleId)
                .subscribeOn(Schedulers.io())
                .map { MyArticlesWithFavoriteEntity(it.article, it.favorite) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ d -> mutableArticles.value = Resource(Status.Success, d) }, { e -> mutableArticles.value = Resource(Status.Error(e)) })
        addDisposable(newsEntitySubscription)
    }

    fun toggleFavourite(favourite: Boolean){
        val article = mutableArticles.value?.data ?: throw IllegalStateException("No article to favorite")

        // true builds a new entity from the article's fields and saves it. false removes the
        // stored favourite, which must already exist or the call throws.
        val (addRemoveObservable, favorite) = when {
            favourite -> {
                val f = FavoriteEntity(articleId = article.article.articleId, title = article.article.headline, section = article.article.label, url = article.article.url, date = null, imageUrl = article.article.image, articleAbstract = article.article.teaser)
                Pair(favRepo.saveFavorite(f), f)
            }
            else -> {
                val f = article.favorite ?: throw IllegalStateException("No favorite to remove")
                // The reported entity is marked unsynced; the result's flag tells observers of the removal.
                Pair(favRepo.removeFavorite(f), f.copy(isSynced = false))
            }
        }

        // After the repository call emits, the event is posted on the main thread with the entity
        // and the requested state.
        val c = addRemoveObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            mutableFavorites.value = SingleEvent(FavoriteResult(favorite, favourite))
        }
        addDisposable(c)
    }
}
