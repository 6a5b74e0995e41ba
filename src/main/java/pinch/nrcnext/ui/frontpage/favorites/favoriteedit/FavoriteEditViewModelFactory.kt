/*
 * Builds a FavoriteEditViewModel for a single favourite id. The repository is injected from the
 * application component in init, so it is set before create can use it. Each create call
 * constructs a new view model.
 */
package pinch.nrcnext.ui.frontpage.favorites.favoriteedit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.FavoriteRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class FavoriteEditViewModelFactory(private val favoriteId: String) : ViewModelProvider.Factory {

    @Inject lateinit var favouritesRepository: FavoriteRepository

    init {
        NRCApp.appComponent.inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = FavoriteEditViewModel(
                favoriteId,
                favouritesRepository
        )
        return modelClass.checkedCast(viewModel)
    }
}
