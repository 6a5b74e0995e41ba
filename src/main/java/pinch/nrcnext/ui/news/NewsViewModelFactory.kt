/*
 * Builds a NewsViewModel for one category. The repository is injected from the app component when
 * the factory is constructed, and the result goes through checkedCast against the requested class.
 */
package pinch.nrcnext.ui.news

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.IssueFeedRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class NewsViewModelFactory(private val sectionType: NewsCategory) : ViewModelProvider.Factory {
    @Inject
    lateinit var feedRepository: IssueFeedRepository

    init {
        NRCApp.appComponent.inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.checkedCast(NewsViewModel(sectionType, feedRepository))
    }
}
