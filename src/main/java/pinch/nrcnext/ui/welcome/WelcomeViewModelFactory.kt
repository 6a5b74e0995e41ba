/*
 * Creates a WelcomeViewModel with a WelcomeRepository that the app component injects into the
 * factory when the factory is constructed.
 */
package pinch.nrcnext.ui.welcome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.repository.WelcomeRepository

import javax.inject.Inject

import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class WelcomeViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var welcomeRepository: WelcomeRepository

    init {
        // Injecting in init sets the repository before create can be called.
        NRCApp.appComponent.inject(this)
    }

    /**
     * Every call builds a new WelcomeViewModel that shares the one injected repository.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.checkedCast(WelcomeViewModel(welcomeRepository))
}
