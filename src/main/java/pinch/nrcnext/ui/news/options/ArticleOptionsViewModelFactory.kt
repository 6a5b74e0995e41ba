/*
 * Builds ArticleOptionsViewModel from the caller's section id, label and initial favourite flag,
 * plus repositories injected through the app component.
 */
package pinch.nrcnext.ui.news.options

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.FavoriteRepository
import app.repository.NewsRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class ArticleOptionsViewModelFactory(
    private val sectionId: Long,
    private val sectionLabel: String,
    private val isFavorite: Boolean
) : ViewModelProvider.Factory {

    init {
        // Injection runs in init, and the lateinit fields below have no initializers to overwrite
        // it, so create can read them.
        NRCApp.appComponent.inject(this)
    }

    @Inject
    lateinit var favRepo: FavoriteRepository

    @Inject
    lateinit var newsRepo: NewsRepository

    /**
     * Every call builds a new view model whatever modelClass is requested, then passes it through
     * checkedCast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.checkedCast(ArticleOptionsViewModel(sectionId, sectionLabel, isFavorite, newsRepo, favRepo))
}
