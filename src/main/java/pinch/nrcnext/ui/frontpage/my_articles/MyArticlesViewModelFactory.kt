/*
 * Builds MyArticlesViewModel from the article, topics and session repositories that the app
 * component injects into the factory.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.ArticleRepository
import app.repository.SessionManager
import app.repository.TopicsRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class MyArticlesViewModelFactory : ViewModelProvider.Factory {
    /**
     * Filled by the inject call in init; reading them before that throws.
     */
    @Inject lateinit var myArticlesRepo: ArticleRepository
    @Inject lateinit var topicsRepo: TopicsRepository
    @Inject lateinit var userRepository: SessionManager

    /**
     * Repositories are injected when the factory is constructed, before create() can run.
     */
    init {
        NRCApp.appComponent.inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Makes a new MyArticlesViewModel on each call and hands it to checkedCast with the
        // requested class.
        return modelClass.checkedCast(MyArticlesViewModel(myArticlesRepo, topicsRepo, userRepository))
    }
}
