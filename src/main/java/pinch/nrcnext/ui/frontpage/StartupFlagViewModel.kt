/*
 * Wraps the startup flag holder and the settings preferences so UI code can consume the startup
 * flag and read the start-news setting.
 */
package pinch.nrcnext.ui.frontpage

import androidx.lifecycle.ViewModel
import pinch.nrcnext.ui.settings.SettingsPreferences

class StartupFlagViewModel(private val flagHolder: StartupFlagHolder, private val settingsManager: SettingsPreferences) : ViewModel() {
    fun consumeStartupFlag() = flagHolder.consume()

    fun isStartNewsEnabled() = settingsManager.isStartNewsEnabled()
}
