/*
 * Exposes one history entry, looked up by week id, together with its favorite state, and lets the
 * user add or remove that favorite. The init block subscribes to the history repository on an IO
 * thread and writes each emission or error into state on the main thread. favouriteFlag is derived
 * from state. toggleFavourite reads the latest loaded entry from state, so it only works after a
 * successful emission, and it reports each finished change through favouriteEvent.
 */
package pinch.nrcnext.ui.frontpage.history.options

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.resource.Resource
import app.resource.Status
import app.events.BaseViewModel
import app.events.SingleEvent
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.room.entity.HistoryWithFavoriteEntity
import pinch.nrcnext.ui.news.options.FavoriteResult

class HistoryOptionsViewModel constructor(
  weekId: Long,
  initialIsFavourite: Boolean,
  historyRepo: HistoryRepository,
  private val favRepo: FavoriteRepository
) : BaseViewModel() {

  private val mutableState = MutableLiveData<Resource<HistoryWithFavoriteEntity>>()
  val state: LiveData<Resource<HistoryWithFavoriteEntity>>
    get() = mutableState

  private val mutableFavouriteEvent = MutableLiveData<SingleEvent<FavoriteResult>>()
  val favouriteEvent: LiveData<SingleEvent<FavoriteResult>>
    get() = mutableFavouriteEvent

  val favouriteFlag: LiveData<Boolean> = Transformations.map(mutableState, FavouriteMapper(initialIsFavourite))

  init {
    // Starts Idle so observers get a value at once; until the first Success, favouriteFlag falls
    // back to initialIsFavourite.
    mutableState.value = Resource(Status.Idle)

    val disposable = historyRepo.observeHistoryEntry(weekId)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        mutableState.value = Resource(Status.Success, it)
      }, {
        mutableState.value = Resource(Status.Error(it))
      })
    addDisposable(disposable)
  }

  fun toggleFavourite(favourite: Boolean) {
    // Throws when state holds no data, as before the first repository emission arrives.
    val historyWithFavouriteEntity = mutableState.value?.data ?: throw IllegalStateException("No article to favorite")

    val (action, entity) =
      if (favourite) {
        historyWithFavouriteEntity.article.let { articleEntity ->
          val favoriteEntity = FavoriteEntity(
            articleId = articleEntity.articleId,
            title = articleEntity.headline,
            section = articleEntity.label,
            url = articleEntity.url,
            imageUrl = articleEntity.image,
            articleAbstract = articleEntity.teaser
          )
          favRepo.saveFavorite(favoriteEntity) to favoriteEntity
        }
      } else {
        val favorite = historyWithFavouriteEntity.favorite
          ?: throw IllegalStateException("No favorite to remove")
        // The removed favorite is reported as a copy with isSynced set to false; the entity held
        // in state is left as it is.
        favRepo.removeFavorite(favorite) to favorite.copy(isSynced = false)
      }

    val disposable = action
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        mutableFavouriteEvent.value = SingleEvent(FavoriteResult(entity, favourite))
      }

    addDisposable(disposable)
  }

  private class FavouriteMapper(private val initialIsFavourite: Boolean)
    : Function<Resource<HistoryWithFavoriteEntity>, Boolean> {

    /**
     * Favorite presence is read only on Success: Success with a null favorite gives false, while
     * Idle or Error gives the constructor's initialIsFavourite.
     */
    override fun apply(o: Resource<HistoryWithFavoriteEntity>): Boolean {
      return when (o.status) {
        Status.Success -> o.data?.favorite != null
        else -> initialIsFavourite
      }
    }
  }
}
