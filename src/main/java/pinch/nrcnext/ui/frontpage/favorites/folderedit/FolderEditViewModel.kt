/*
 * Holds the state of a screen that creates, renames or deletes a favourites folder. The
 * FolderAction given at construction fixes the mode for the view model's whole life. Edit seeds
 * the name and allows rename and delete, while Add leads to create. The view writes the name
 * through setFolderName and reads folderName and remainingChars. Each save or delete runs a
 * repository change, then a favourites sync, and reports Idle and then success or error on
 * eventsLiveData.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderedit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.resource.Resource
import app.resource.Status
import app.events.BaseViewModel
import app.repository.FavoriteRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FolderEditViewModel(
        private val action: FolderAction,
        private val favouritesRepository: FavoriteRepository,
        private val maxLength: Int
) : BaseViewModel() {
    /**
     * Starts as the edited folder's name; for Add it stays null until the view sets a name.
     */
    private val mutableFolderName = MutableLiveData<String>().apply {
        value = (action as? FolderAction.Edit)?.folderWithFavourites?.folderEntity?.name
    }

    private val mutableEvents = MutableLiveData<Resource<FolderEditEvent>>()

    val eventsLiveData: LiveData<Resource<FolderEditEvent>>
        get() = mutableEvents

    val folderName: LiveData<String>
        get() = mutableFolderName

    val isEditMode: Boolean
        get() = action is FolderAction.Edit

    val isEditing: Boolean
        get() = isEditMode

    /**
     * Only valid in edit mode, because for Add the cast throws. Idle is posted before the work
     * starts.
     */
    fun deleteFolder() {
        mutableEvents.value = Resource(Status.Idle)
        val folder = (action as FolderAction.Edit).folderWithFavourites

        // The sync starts only after the delete completes. Results are observed on the main thread
        // because LiveData's value setter must be called there.
        addDisposable(favouritesRepository
                .deleteFolder(folder)
                .andThen(favouritesRepository.syncAndGetFavorites().subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mutableEvents.value = Resource.success(FolderEditEvent.FolderDeleted(folder))
                }, {
                    mutableEvents.value = Resource(Status.Error(it))
                })
        )
    }

    /**
     * Each read builds a new mediator. Example: maxLength 30 and name "Work" give 26; a null name
     * gives 30. There is no clamping, so a name longer than maxLength gives a negative count.
     */
    val remainingChars: LiveData<Int> get() = MediatorLiveData<Int>().also { r ->
        r.addSource(folderName) {
            r.value = maxLength - (it?.length ?: 0)
        }
    }

    fun saveFolder() {
        // A null or blank name skips saving and emits no event.
        folderName.value?.takeIf { it.isNotBlank() }?.let { folderName ->
            mutableEvents.value = Resource(Status.Idle)
            // Edit renames the folder the screen was opened with, and Add creates a new folder
            // with this name.
            val result = if (action is FolderAction.Edit) {
                favouritesRepository.renameFolder(action.folderWithFavourites, folderName)
            } else {
                favouritesRepository.createFolder(folderName)

            }
            addDisposable(result
                    .andThen(favouritesRepository.syncAndGetFavorites().subscribeOn(Schedulers.io()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The event is chosen from the mode. It always matches the call made
                        // above, since both read the same action.
                        val event = if (isEditMode) FolderEditEvent.Updated else FolderEditEvent.Created
                        mutableEvents.value = Resource.success(event)
                    }, {
                        mutableEvents.value = Resource(Status.Error(it))
                    })
            )
        }
    }

    fun setFolderName(value: String?) {
        mutableFolderName.value = value
    }
}
