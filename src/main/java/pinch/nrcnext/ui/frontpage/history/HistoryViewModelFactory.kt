/*
 * Builds the history screen's WeeksHistoryViewModel, handing it the history, weeks and session
 * repositories that the application component injects into this factory when it is constructed.
 */
package pinch.nrcnext.ui.frontpage.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.HistoryRepository
import app.repository.SessionManager
import app.repository.WeeksRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class HistoryViewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var historyRepo: HistoryRepository

    @Inject
    lateinit var weeksRepo: WeeksRepository

    @Inject
    lateinit var userRepository: SessionManager

    init {
        NRCApp.appComponent.inject(this)
    }

    /**
     * Whatever modelClass is asked for, a new WeeksHistoryViewModel is built and passed through
     * checkedCast with that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.checkedCast(
            WeeksHistoryViewModel(
                historyRepo,
                weeksRepo,
                userRepository))
    }
}
