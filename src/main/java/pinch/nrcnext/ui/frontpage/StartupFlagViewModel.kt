package pinch.nrcnext.ui.frontpage

import androidx.lifecycle.ViewModel

class StartupFlagViewModel(private val flagHolder: StartupFlagHolder) : ViewModel() {
    /**
     * The one-shot state lives in the injected holder, not in this ViewModel.
     */
    fun consumeStartupFlag() = flagHolder.consume()
}
