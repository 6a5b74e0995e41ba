/*
 * Creates StartupFlagViewModel from a StartupFlagHolder and SettingsPreferences that the app
 * component injects when the factory is built.
 */
package pinch.nrcnext.ui.frontpage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast
import pinch.nrcnext.ui.settings.SettingsPreferences

class FrontpageViewModelFactory : ViewModelProvider.Factory {
    init {
        // This runs before create can be called; reading either lateinit field before this
        // injection would throw.
        NRCApp.appComponent.inject(this)
    }

    @Inject
    lateinit var startupFlagsHolder: StartupFlagHolder

    @Inject
    lateinit var settingsManager: SettingsPreferences

    override fun <T : ViewModel> create(modelClass: Class<T>) = modelClass.checkedCast(StartupFlagViewModel(startupFlagsHolder, settingsManager))
}
