/*
 * Drives the favourites screen by combining the repository's favourites and folder streams with
 * one shared folder selection and publishing the results as LiveData. The selection lives in
 * selectionSubject: selectFolder, clearSelection and each login-state change push into it, and
 * both the favourites list and the folder list are rebuilt whenever it or the repository data
 * changes. A login change also starts a sync through refreshFavourites, whose progress goes to
 * status. Folder edit requests become one-shot events, or a login prompt when the user is logged
 * out.
 */
package pinch.nrcnext.ui.frontpage.favorites

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.events.BaseViewModel
import app.events.SingleEvent
import app.repository.FavoriteRepository
import app.repository.SessionManager
import app.resource.Resource
import app.resource.Status
import app.tracking.AnalyticsTracker
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.model.content.ActiveState
import pinch.nrcnext.model.content.FolderWithFavourites
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.ui.frontpage.favorites.folderlist.ListItem as FolderListItem
import pinch.nrcnext.ui.frontpage.favorites.folderedit.FolderAction

class FavoritesViewModel(
    private val favRepo: FavoriteRepository,
    private val userRepository: SessionManager,
    analyticsTracker: AnalyticsTracker
) : BaseViewModel() {

    private val _listItems = MutableLiveData<Resource<List<ListItem>>>()
    val listItems: LiveData<Resource<List<ListItem>>> = _listItems

    private val _folders = MutableLiveData<Resource<List<FolderListItem>>>()
    val folders: LiveData<Resource<List<FolderListItem>>> = _folders

    private val _status = MutableLiveData<Status>()
    val status: LiveData<Status> = _status

    private var refreshDisposable: Disposable = Disposables.disposed()

    /**
     * Created empty, so neither combined stream emits until a selection is pushed; the first None
     * normally comes from observeUserLogin once the login stream emits.
     */
    val selectionSubject: BehaviorProcessor<Optional<FolderWithFavourites>> = BehaviorProcessor.create()

    private val _folderEditEvents = MutableLiveData<SingleEvent<FolderAction>>()
    val folderEditEvents: LiveData<SingleEvent<FolderAction>> = _folderEditEvents

    private val _loginPrompts = MutableLiveData<SingleEvent<Unit>>()
    val loginPrompts: LiveData<SingleEvent<Unit>> = _loginPrompts

    init {
        observeUserLogin()
        loadListItems()
        observeFolders()
    }

    private fun loadListItems() {
        // Idle stays until the first combination arrives, which needs both a favourites emission
        // and a selection value.
        _listItems.value = Resource(Status.Idle)
        addDisposable(
            Flowable.combineLatest(
                favRepo.observeFavorites(),
                selectionSubject,
                CombineFunction()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _listItems.value = Resource(Status.Success, it) }
        )
    }

    private fun observeFolders() {
        val folders = favRepo.observeFavoritesWithFolders()
            .map(FolderItemsMapper)
        addDisposable(
            folders.combineLatest(selectionSubject)
                .subscribeOn(Schedulers.io())
                .map(ActiveFolderMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _folders.value = it },
                    { _folders.value = Resource(Status.Error(it)) })
        )
    }

    private fun observeUserLogin() {
        addDisposable(
            userRepository.observeLoggedIn()
                .distinctUntilChanged()
                .subscribe { isUserLoggedIn: Boolean ->
                    selectionSubject.onNext(None)
                    if (isUserLoggedIn)
                        refreshFavourites()
                })
    }

    override fun onCleared() {
        // The sync subscription is not registered with addDisposable, so it has to be disposed
        // here.
        refreshDisposable.dispose()
        super.onCleared()
    }

    fun editFolder(folder: FolderWithFavourites?) {
        if (userRepository.isLoggedIn()) {
            // A null folder asks for a new folder (Add); a non-null one is opened for editing.
            _folderEditEvents.value = SingleEvent(folder?.let { FolderAction.Edit(it) } ?: FolderAction.Add)
        } else {
            _loginPrompts.value = SingleEvent(Unit)
        }
    }

    /**
     * Builds the favourites list: if there are any favourites it starts with an EmptyItem and a
     * HeaderItem carrying the selection, followed by the favourites of the selected folder.
     * Example: three favourites and no selection give EmptyItem, HeaderItem(None) and three
     * FavouriteItems; with no favourites the list is empty even when a folder is selected.
     */
    private class CombineFunction : BiFunction<List<FavoriteEntity>, Optional<FolderWithFavourites>, List<ListItem>> {
        override fun apply(
            content: List<FavoriteEntity>,
            optionalSelection: Optional<FolderWithFavourites>
        ): List<ListItem> {
            val list = mutableListOf<ListItem>()
            if (content.isNotEmpty()) {
                list.add(ListItem.EmptyItem)
                list.add(ListItem.HeaderItem(optionalSelection))
            }
            val selectedFolder = optionalSelection.toNullable()
            val folderItems = content
                .filter { selectedFolder?.favourites?.contains(it) ?: true }
                .map { ListItem.FavouriteItem(it) }
            list.addAll(folderItems)
            return list
        }
    }

    /**
     * Sets each folder item's filterState from the selection: UNFILTERED when nothing is selected,
     * ACTIVE for a folder whose name matches the selected one, NOT_ACTIVE for the rest; non-folder
     * items pass through unchanged.
     */
    private object ActiveFolderMapper :
        Function<Pair<List<FolderListItem>, Optional<FolderWithFavourites>>, Resource<List<FolderListItem>>> {
        override fun apply(t: Pair<List<FolderListItem>, Optional<FolderWithFavourites>>): Resource<List<FolderListItem>> {
            val selectedFolder = t.second.toNullable()
            val updatedList = t.first.map { listItem ->
                if (listItem is FolderListItem.FolderItem) {
                    val updatedState =
                        if (selectedFolder != null) {
                            // Folders are matched by name, so every folder with the selected
                            // folder's name is marked ACTIVE.
                            if (listItem.folder.folderEntity.name == selectedFolder.folderEntity?.name)
                                ActiveState.ACTIVE
                            else
                                ActiveState.NOT_ACTIVE
                        } else {
                            ActiveState.UNFILTERED
                        }
                    FolderListItem.FolderItem(
                        listItem.folder.copy(filterState = updatedState)
                    )
                } else {
                    listItem
                }
            }
            return Resource(Status.Success, updatedList)
        }
    }

    /**
     * AddItem always comes first; a None result from the repository gives a list with only the
     * AddItem.
     */
    private object FolderItemsMapper : Function<Optional<List<FolderWithFavourites>>, List<FolderListItem>> {
        override fun apply(optionalContent: Optional<List<FolderWithFavourites>>): List<FolderListItem> {
            val mappedItems = if (optionalContent is Some) {
                optionalContent.value.map { FolderListItem.FolderItem(it) }
            } else emptyList()
            return listOf(FolderListItem.AddItem) + mappedItems
        }
    }

    fun refreshFavourites() {
        _status.value = Status.Idle
        // Dropping the previous sync means only the latest request updates status.
        refreshDisposable.dispose()
        refreshDisposable =
            favRepo.syncAndGetFavorites()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { _status.value = Status.Success },
                    { _status.value = Status.Error(it) },
                    { _status.value = Status.Success }
                )
    }

    fun loadMoreFavourites(page: Int) {
        // Requests the next page only at a boundary of FAVOURITE_ITEMS_TO_LOAD: page 49 gives 50 %
        // 50 == 0 and requests page 50, while page 48 gives 49 and requests nothing.
        if ((page + LOAD_MORE_ITEM_COUNT) % FAVOURITE_ITEMS_TO_LOAD == 0) {
            favRepo.requestFavoritesPage(page + LOAD_MORE_ITEM_COUNT)
        }
    }

    fun selectFolder(folder: FolderWithFavourites) {
        val updatedSelection =
            if (folder.filterState == ActiveState.ACTIVE) None
            else Some(folder)

        selectionSubject.onNext(updatedSelection)
    }

    fun clearSelection() {
        selectionSubject.onNext(None)
    }

}

const val FAVOURITE_ITEMS_TO_LOAD = 50
const val LOAD_MORE_ITEM_COUNT = 1
