/*
 * Builds a MyArticlesViewModel for one article. Both repositories are injected from the
 * application component in init, so they are set before create runs. create then casts the model
 * to the requested class with checkedCast.
 */
package pinch.nrcnext.ui.frontpage.my_articles.options

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.ArticleRepository
import app.repository.FavoriteRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class MyArticlesViewModelFactory (
    private val articleId: Long,
    private val initialIsFavourite: Boolean
) : ViewModelProvider.Factory {
    @Inject lateinit var myArticlesRepo: ArticleRepository
    @Inject lateinit var favRepo: FavoriteRepository

    init {
        NRCApp.appComponent.inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val model = MyArticlesViewModel(articleId, initialIsFavourite, myArticlesRepo, favRepo)
        return modelClass.checkedCast(model)
    }
}
