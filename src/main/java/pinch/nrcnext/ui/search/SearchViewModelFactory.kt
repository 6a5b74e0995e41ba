/*
 * Builds SearchViewModel instances using repositories that the app's dependency graph injects into
 * this factory when it is constructed.
 */
package pinch.nrcnext.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.FavoriteRepository
import app.repository.SearchRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class SearchViewModelFactory() : ViewModelProvider.Factory {

    @Inject
    lateinit var searchRepository: SearchRepository

    @Inject
    lateinit var favoritesRepository: FavoriteRepository

    /**
     * checkedCast is applied to the new SearchViewModel for whichever modelClass was requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every request returns a SearchViewModel, whatever modelClass asks for.
        return modelClass.checkedCast(SearchViewModel(searchRepository, favoritesRepository))
    }

    init {
        // Injection runs during construction, so both lateinit repositories are set before create
        // can read them.
        NRCApp.appComponent.inject(this)
    }
}
