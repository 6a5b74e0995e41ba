/*
 * Builds FavoritesViewModel instances for ViewModelProvider, taking the three dependencies from
 * the application's injection component.
 */
package pinch.nrcnext.ui.frontpage.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.FavoriteRepository
import app.repository.SessionManager
import app.tracking.AnalyticsTracker
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class FavoritesViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var favRepo: FavoriteRepository

    @Inject
    lateinit var userRepository: SessionManager

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    init {
        // Injection runs during construction, so the lateinit fields are set before create reads
        // them.
        NRCApp.appComponent.inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.checkedCast(
            FavoritesViewModel(
                favRepo, userRepository, analyticsTracker
            )
        )
    }
}
