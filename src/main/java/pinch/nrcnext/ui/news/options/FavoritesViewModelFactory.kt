/*
 * Builds FavoritesViewModel with a repository injected from NRCApp.appComponent in the init block,
 * so that component must be available whenever a factory is constructed; create passes the new
 * view model through checkedCast for the requested class.
 */
package pinch.nrcnext.ui.news.options

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.FavoriteRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class FavoritesViewModelFactory : ViewModelProvider.Factory {

    init {
        NRCApp.appComponent.inject(this)
    }

    @Inject
    lateinit var favRepo: FavoriteRepository

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.checkedCast(FavoritesViewModel(favRepo))
    }
}
