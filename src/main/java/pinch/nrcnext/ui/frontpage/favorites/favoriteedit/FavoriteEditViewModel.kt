/*
 * Loads one favourite, the names of the folders its article is filed in, and the full folder list,
 * and merges them into a selectable folder list for the editing screen. Two private sources, the
 * folder resource and the name list, feed a mediator that rebuilds folderItems whenever either one
 * changes. toggleFolder edits the name list at once, then writes the change to the repository and
 * syncs. saveFavourite removes the loaded favourite and reports the outcome on saveResult. Both
 * actions need loadFavourite to have delivered a favourite first, and otherwise stop early.
 */
package pinch.nrcnext.ui.frontpage.favorites.favoriteedit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.resource.Resource
import app.resource.Status
import app.events.BaseViewModel
import app.repository.FavoriteRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import pinch.nrcnext.model.content.FolderWithFavourites
import pinch.nrcnext.room.entity.FavoriteEntity

class FavoriteEditViewModel(
        favouriteId: String,
        private val favouritesRepository: FavoriteRepository
) : BaseViewModel() {

    private val mutableFolders = MutableLiveData<Resource<List<FolderWithFavourites>>>()
    /**
     * Names of the folders holding the favourite's article; toggleFolder edits this list locally
     * before the repository confirms the change.
     */
    private val mutableArticleFavouriteFolderNames = MutableLiveData<List<String>>()

    private val mutableFavorite = MutableLiveData<FavoriteEntity>()

    private val mutableSaveResult = MutableLiveData<Resource<Unit>>()

    /**
     * Derived state only: it is written by updateSelections and by nothing else.
     */
    private val mutableFolderItems = MediatorLiveData<Resource<List<NRCSelectableFolder>>>()

    val folderItems: LiveData<Resource<List<NRCSelectableFolder>>>
        get() = mutableFolderItems
    val saveResult: LiveData<Resource<Unit>>
        get() = mutableSaveResult

    init {
        // Both sources are registered before the loads start, so each value the loads publish
        // reaches updateSelections while the mediator is observed.
        mutableFolderItems.addSource(mutableFolders, Observer { updateSelections() })
        mutableFolderItems.addSource(mutableArticleFavouriteFolderNames, Observer { updateSelections() })

        // favouriteId must parse as a Long; otherwise toLong throws here, inside the constructor,
        // before any Rx chain runs.
        loadFavourite(favouriteId)
        loadFolders()
    }

    /**
     * Rebuilds the list from whatever both sources hold now. For example, folders A and B with
     * names [B] give A unselected and B selected. With no names yet, every folder is unselected;
     * with no folders, data is null. The status always comes from the folder resource, or Idle
     * when that is unset.
     */
    private fun updateSelections() {
        val folders = mutableFolders.value?.data
        val favouriteFolderNames = mutableArticleFavouriteFolderNames.value

        val list = folders?.map { folderItem ->
            NRCSelectableFolder(
                    folder = folderItem,
                    selected = favouriteFolderNames?.contains(folderItem.folderEntity.name) == true
            )
        }

        mutableFolderItems.value = Resource(
                status = mutableFolders.value?.status ?: Status.Idle,
                data = list
        )
    }

    private fun loadFolders() {
        // Publishes an empty resource before subscribing, so observers see a fresh state until the
        // stream's first value arrives.
        mutableFolders.value = Resource.empty()
        // Keeps observing, so each later folder change in the repository triggers a new selection
        // rebuild. An empty Optional becomes Success with null data.
        val disposable = favouritesRepository
                .observeFavoritesWithFolders()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { favourites -> mutableFolders.value = Resource(Status.Success, favourites.toNullable()) },
                        { error -> mutableFolders.value = Resource.error(error) }
                )
        addDisposable(disposable)
    }

    private fun loadFavourite(favouriteId: String) {
        val disposable = favouritesRepository
                .getFavorite(favouriteId.toLong())
                .flatMap { favorite ->
                    val folderNames = favouritesRepository.getFoldersForArticle(favorite.articleId ?: -1L)
                            .map { t -> t.filter { it?.name.isNullOrEmpty().not() }.map { it?.name ?: "" } }
                    // Pairs the favourite with its folder names, so both are published together on
                    // the main thread.
                    Single.just(favorite).zipWith(folderNames)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            mutableFavorite.value = result.first
                            mutableArticleFavouriteFolderNames.value = result.second
                        },
                        { mutableFavorite.value = null }
                )
        addDisposable(disposable)
    }

    /**
     * Deletes the loaded favourite through removeFavorite. saveResult is reset to empty first,
     * even when no favourite is loaded and the method returns straight away.
     */
    fun saveFavourite() {
        mutableSaveResult.value = Resource.empty()
        val favorite = mutableFavorite.value ?: return

        val disposable = favouritesRepository
                .removeFavorite(favorite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            mutableSaveResult.value = Resource.success(Unit)
                        },
                        { error ->
                            mutableSaveResult.value = Resource.error(error)
                        }
                )
        addDisposable(disposable)
    }

    fun toggleFolder(folder: FolderWithFavourites, selected: Boolean) {
        val folderNames = mutableArticleFavouriteFolderNames.value.orEmpty()
        val folderSelected = folderNames.contains(folder.folderEntity.name)
        val favorite = mutableFavorite.value ?: return
        // Deselecting a folder the favourite is not in changes nothing.
        if (!folderSelected && !selected) return

        val updatedList: MutableList<String>
        // Deselecting a listed folder removes it. Selecting adds the name, even when it is
        // already listed, which can leave it in the list twice.
        val updateCompletable = if (folderSelected && selected == false) {
            updatedList = folderNames.toMutableList()
            updatedList.remove(folder.folderEntity.name)
            favouritesRepository.removeFavoriteFromFolder(favorite, folder.folderEntity.name)
        } else {
            updatedList = folderNames.toMutableList()
            updatedList.add(folder.folderEntity.name)
            favouritesRepository.addFavoriteToFolder(favorite, folder.folderEntity.name)
        }
        // Set before the repository call runs, so the checkbox state and folderItems update
        // immediately through the mediator.
        mutableArticleFavouriteFolderNames.value = updatedList

        // Runs the folder change and then a sync, keeping only completion. Errors are only logged,
        // and the local name list is not rolled back.
        val disposable = updateCompletable.andThen(favouritesRepository.syncAndGetFavorites()).ignoreElement().observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { Timber.d("Successfully updated folder for favourite") }
                .doOnError { error -> Timber.e(error, "Error while updating folder for favourite") }
                .subscribe()

        addDisposable(disposable)
    }
}
