/*
 * Loads one article with its favourite record from the news repository on the IO scheduler and
 * publishes it through articleState, which starts Idle and then becomes Success or Error on the
 * main thread. isFavourite is derived from that state, falling back to the caller's initial flag
 * until a Success arrives. toggleFavourite saves or removes the favourite and posts a one-time
 * FavoriteResult when the operation completes. It must only be called after a successful load.
 */
package pinch.nrcnext.ui.news.options

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.resource.Resource
import app.resource.Status
import app.events.BaseViewModel
import app.events.SingleEvent
import app.repository.FavoriteRepository
import app.repository.NewsRepository
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.room.entity.FavoriteEntity

class ArticleOptionsViewModel(
    sectionId: Long,
    sectionLabel: String,
    initialIsFavorite: Boolean,
    newsRepo: NewsRepository,
    private val favRepo: FavoriteRepository
) : BaseViewModel() {

    /**
     * Holds Idle, then Success with the loaded article and favourite, or Error with the failure.
     */
    private val _articleState = MutableLiveData<Resource<ArticleWithFavoriteState>>()
    val articleState: LiveData<Resource<ArticleWithFavoriteState>> = _articleState

    private val _favouriteResult = MutableLiveData<SingleEvent<FavoriteResult>>()
    val favouriteResult: LiveData<SingleEvent<FavoriteResult>> = _favouriteResult

    // Until the article has loaded successfully, the state passed in by the caller is used
    val isFavourite: LiveData<Boolean> = Transformations.map(_articleState) { resource ->
        if (resource.status == Status.Success) resource.data?.favEntity != null
        else initialIsFavorite
    }

    init {
        _articleState.value = Resource(status = Status.Idle)

        val articleFlowable = newsRepo
            .getSectionInfo(sectionId, sectionLabel)
            .subscribeOn(Schedulers.io())
            .map {
                ArticleWithFavoriteState(
                    newsEntity = it.article,
                    favEntity = it.favorite
                )
            }
            .observeOn(AndroidSchedulers.mainThread())

        // Every emitted item replaces the state with Success. An error sets Error and ends the
        // stream, so no later updates arrive.
        addDisposable(articleFlowable.subscribeBy(
            onError = {
                _articleState.value = Resource(Status.Error(it))
            },
            onNext = { article ->
                _articleState.value = Resource(Status.Success, article)
            }
        ))

    }

    /**
     * Throws IllegalStateException if no article data has loaded yet, or if removing when the
     * article has no favourite. With isAdd true, a new FavoriteEntity is built from the article
     * fields; otherwise the stored favourite is removed.
     */
    fun toggleFavourite(isAdd: Boolean) {
        checkNotNull(_articleState.value?.data) { "No article to favorite" }
        val state: ArticleWithFavoriteState = _articleState.value!!.data!!

        val operationCompletable: Completable
        val favorite: FavoriteEntity

        if (isAdd) {
            val newsEntity = state.newsEntity
            favorite = FavoriteEntity(
                articleId = newsEntity.articleId,
                title = newsEntity.headline,
                section = newsEntity.subtitle,
                url = newsEntity.fullUrl,
                urn = newsEntity.urn,
                imageUrl = newsEntity.imageUrl,
                articleAbstract = newsEntity.teaser
            )
            operationCompletable = favRepo.saveFavorite(favorite)
        } else {
            checkNotNull(state.favEntity) { "No favorite to remove" }
            // Only the copy sent to removeFavorite has isSynced set to false; the favEntity held
            // in state keeps its value.
            favorite = state.favEntity!!.copy(isSynced = false)
            operationCompletable = favRepo.removeFavorite(favorite)
        }

        // The result is posted only on completion, on the main thread, wrapped in SingleEvent so
        // observers can treat it as a one-time event.
        addDisposable(operationCompletable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val result = FavoriteResult(favorite, isAdd)
                _favouriteResult.value = SingleEvent(result)
            })
    }
}
