/*
 * Builds SettingsViewModel instances for ViewModelProvider. Its dependencies are filled by field
 * injection from NRCApp.appComponent when the factory is constructed, and create passes them all
 * into the ViewModel constructor.
 */
package pinch.nrcnext.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.HistoryRepository
import app.repository.IssueFeedRepository
import app.repository.SessionManager
import app.repository.WhatsNewRepository
import app.content.extract.ContentRepository
import app.content.extract.IssueDownloadManager
import app.state.IssueStateMachine
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.app.NRCDeviceId
import pinch.nrcnext.extensions.checkedCast

class SettingsViewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var settingsManager: SettingsPreferences

    @Inject
    lateinit var userRepo: SessionManager

    @Inject
    lateinit var feedRepo: IssueFeedRepository

    @Inject
    lateinit var whatsNewRepo: WhatsNewRepository

    @Inject
    lateinit var historyRepo: HistoryRepository

    @Inject
    lateinit var deviceId: NRCDeviceId

    @Inject
    lateinit var issueStateMachine: IssueStateMachine

    @Inject
    lateinit var assetRepository: IssueDownloadManager

    @Inject
    lateinit var metaRepository: ContentRepository

    /**
     * Injection runs in init, before any create call; reading a lateinit field before this would
     * throw UninitializedPropertyAccessException.
     */
    init {
        NRCApp.appComponent.inject(this)
    }

    /**
     * Builds a new SettingsViewModel whatever modelClass is requested, then passes it through
     * modelClass.checkedCast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) = modelClass.checkedCast(
        SettingsViewModel(
            settingsManager,
            userRepo,
            feedRepo,
            whatsNewRepo,
            historyRepo,
            deviceId,
            issueStateMachine,
            assetRepository,
            metaRepository
        )
    )
}
