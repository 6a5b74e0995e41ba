/*
 * Builds NRCWhatsNewViewModel with repositories injected from the app component. The init block
 * injects the fields at construction, so both lateinit properties are set before create runs.
 */
package pinch.nrcnext.ui.whatsnew

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.WelcomeRepository
import app.repository.WhatsNewRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

/**
 * Factory for creating a [NRCWhatsNewViewModel].
 *
 */
class NRCWhatsNewViewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var welcomeRepository: WelcomeRepository

    @Inject
    lateinit var whatsNewRepository: WhatsNewRepository

    init {
        NRCApp.appComponent.inject(this)
    }

    /**
     * Whatever class is requested, this always builds an NRCWhatsNewViewModel and hands it to
     * checkedCast together with modelClass.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.checkedCast(NRCWhatsNewViewModel(
                welcomeRepository = welcomeRepository,
                whatsNewRepository = whatsNewRepository))
    }
}
