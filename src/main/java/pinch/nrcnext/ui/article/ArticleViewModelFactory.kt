/*
 * Builds ArticleViewModel instances for one ArticleTarget and supplies the repositories and
 * tracker they need. NRCApp.appComponent.inject fills the lateinit fields in init, so they are set
 * before create reads them. Reading any of them before injection would throw.
 */
package pinch.nrcnext.ui.article

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.content.extract.ContentRepository
import app.repository.ArticleRepository
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.NewsRepository
import app.tracking.AnalyticsTracker
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast
import pinch.nrcnext.model.content.ArticleTarget

class ArticleViewModelFactory(private val target: ArticleTarget) : ViewModelProvider.Factory {

    @Inject lateinit var favRepo: FavoriteRepository
    @Inject lateinit var myArticlesRepo: ArticleRepository
    @Inject lateinit var historyRepo: HistoryRepository
    @Inject lateinit var newsRepo: NewsRepository
    @Inject lateinit var metaDataRepository: ContentRepository
    @Inject lateinit var analyticsTracker: AnalyticsTracker

    init {
        NRCApp.appComponent.inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A new ArticleViewModel is built for whatever modelClass is passed in. Checking that it
        // matches the requested type is left to checkedCast.
        return modelClass.checkedCast(
            ArticleViewModel(
                target = target,
                favRepo = favRepo,
                myArticlesRepo = myArticlesRepo,
                historyRepo = historyRepo,
                newsRepo = newsRepo,
                metaDataRepository = metaDataRepository,
                analyticsTracker = analyticsTracker
            )
        )
    }

}
