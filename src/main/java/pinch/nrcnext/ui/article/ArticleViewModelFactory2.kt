/*
 * Creates ArticleViewModel2 instances for a single ArticleTarget, supplying repositories and
 * settings that the application component injects into lateinit fields. Injection happens during
 * construction, so the fields are filled before create reads them.
 */
package pinch.nrcnext.ui.article

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.ArticleRepository
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.NewsRepository
import app.repository.SessionManager
import app.article.render.ArticleHtmlStore
import app.tracking.AnalyticsTracker
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.ui.settings.SettingsPreferences

class ArticleViewModelFactory2(private val target: ArticleTarget) : ViewModelProvider.Factory {

    @Inject
    lateinit var favRepo: FavoriteRepository
    @Inject
    lateinit var myArticlesRepo: ArticleRepository
    @Inject
    lateinit var historyRepo: HistoryRepository
    @Inject
    lateinit var newsRepo: NewsRepository
    @Inject
    lateinit var htmlRepo: ArticleHtmlStore
    @Inject
    lateinit var userRepo: SessionManager
    @Inject
    lateinit var settingsManager: SettingsPreferences
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    init {
        // Fills every @Inject field; reading one before this call would throw
        // UninitializedPropertyAccessException.
        NRCApp.appComponent.inject(this)
    }


    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each call builds a new view model with the same target.
        return modelClass.checkedCast(ArticleViewModel2(target, favRepo, myArticlesRepo, historyRepo, newsRepo,
            htmlRepo, userRepo, settingsManager, analyticsTracker))
    }
}
