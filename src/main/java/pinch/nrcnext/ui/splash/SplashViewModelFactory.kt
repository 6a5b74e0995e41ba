/*
 * Builds SplashViewModel with ids taken from the constructor and three repositories injected from
 * the application component at construction; each create call returns a new instance cast to the
 * requested class.
 */
package pinch.nrcnext.ui.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.IssueFeedRepository
import app.repository.SessionManager
import app.repository.WelcomeRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class SplashViewModelFactory(
    private val primaryId: Int,
    private val secondaryId: Int
) : ViewModelProvider.Factory {

    @Inject
    lateinit var welcomeRepository: WelcomeRepository

    @Inject
    lateinit var feedRepository: IssueFeedRepository

    @Inject
    lateinit var userRepository: SessionManager

    init {
        // Injection runs in init so the lateinit fields are set before create reads them.
        NRCApp.appComponent.inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.checkedCast(
            SplashViewModel(
                primaryId,
                secondaryId,
                welcomeRepository,
                feedRepository,
                userRepository
            )
        )
    }
}
