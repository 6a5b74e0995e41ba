/*
 * Builds FolderEditViewModel from the given action and name length limit, taking the favourites
 * repository from the app's injection component.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderedit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.FavoriteRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class FolderEditViewModelFactory(
        private val action: FolderAction,
        private val maxLength: Int
) : ViewModelProvider.Factory {

    @Inject
    lateinit var favouritesRepository: FavoriteRepository

    /**
     * This must run before create reads the lateinit repository.
     */
    init {
        NRCApp.appComponent.inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.checkedCast(FolderEditViewModel(action, favouritesRepository, maxLength))
    }
}
