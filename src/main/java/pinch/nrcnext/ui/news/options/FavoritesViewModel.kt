/*
 * Exposes favorite actions to the options UI. The add, remove and folder methods start repository
 * work on the io scheduler and return nothing to the caller, so callers never learn when that work
 * ends. The post methods do no repository work and only forward entities to a private ReaderEvents
 * instance. getStatus exposes that instance's event stream as LiveData for observers.
 */
package pinch.nrcnext.ui.news.options

import androidx.lifecycle.LiveData
import app.events.BaseViewModel
import app.events.ReaderEvents
import app.events.SingleEvent
import app.events.ViewEvent
import app.repository.FavoriteRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.model.content.FolderWithFavourites
import pinch.nrcnext.model.content.TopicWithFilter
import pinch.nrcnext.room.entity.FavoriteEntity

class FavoritesViewModel(private val favRepo: FavoriteRepository) : BaseViewModel() {

    private val readerEvents = ReaderEvents()

    fun addFavorite(favorite: FavoriteEntity) {
        favRepo.saveFavorite(favorite).subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Creates the folder first and syncs favorites after it, then adds each favourite of the
     * folder by folder name once the sync result arrives. The synced value itself is not used, and
     * an empty favourites list completes with no adds.
     */
    fun addFavoritesToFolder(folder: FolderWithFavourites) {
        favRepo.createFolder(folder.folderEntity.name)
            .andThen(favRepo.syncAndGetFavorites())
            .flatMapCompletable {
                // flatMapCompletable subscribes to each add without waiting for the previous one,
                // so the adds may run at the same time and finish in any order.
                Observable.fromIterable(folder.favourites).flatMapCompletable { favourite ->
                    favRepo.addFavoriteToFolder(
                        favourite,
                        folder.folderEntity.name
                    )
                }
            }.subscribeOn(Schedulers.io()).subscribe()
    }

    fun removeFavorite(favorite: FavoriteEntity) {
        favRepo.removeFavorite(favorite).subscribeOn(Schedulers.io())
            .subscribe()
    }

    fun getStatus(): LiveData<SingleEvent<ViewEvent>> = readerEvents.events

    fun postAddFavorite(favorite: FavoriteEntity) = readerEvents.postFavoriteAdded(favorite)

    fun postAddFolder(folder: FolderWithFavourites) =
        readerEvents.postFavoriteFolderRemoved(folder)

    fun postRemoveFavorite(favorite: FavoriteEntity) = readerEvents.postFavoriteRemoved(favorite)

    fun postTopic(topic: TopicWithFilter) = readerEvents.postTopicRemoved(topic)


}
