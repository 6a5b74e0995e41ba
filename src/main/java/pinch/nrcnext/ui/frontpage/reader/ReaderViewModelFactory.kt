/*
 * Creates the front-page reader view model. Nine dependencies are field-injected from the
 * application component. create passes them to FrontPageReaderViewModel in constructor order and
 * casts the result to the requested class with checkedCast. Each call to create builds a new view
 * model from this factory's injected instances.
 */
package pinch.nrcnext.ui.frontpage.reader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.content.extract.ContentRepository
import app.content.extract.IssueDownloadManager
import app.repository.IssueFeedRepository
import app.repository.ServerStatusRepository
import app.repository.WhatsNewRepository
import app.state.IssueStateMachine
import app.tracking.AnalyticsTracker
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.autodownload.OpenIssueTracker
import pinch.nrcnext.extensions.checkedCast
import pinch.nrcnext.ui.settings.SettingsPreferences

class ReaderViewModelFactory: ViewModelProvider.Factory {
    @Inject lateinit var feedRepository: IssueFeedRepository
    @Inject lateinit var metaDataRepository: ContentRepository
    @Inject lateinit var assetRepository: IssueDownloadManager
    @Inject lateinit var whatsNewRepository: WhatsNewRepository
    @Inject lateinit var nrcStatusRepository: ServerStatusRepository
    @Inject lateinit var settingsManager: SettingsPreferences
    @Inject lateinit var analyticsTracker: AnalyticsTracker
    @Inject lateinit var stateMachine: IssueStateMachine
    @Inject lateinit var autoDownloadProvider: OpenIssueTracker

    init {
        // This must run in init because create reads the lateinit fields, and reading one before
        // injection throws UninitializedPropertyAccessException.
        NRCApp.appComponent.inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val model = FrontPageReaderViewModel(
            feedRepository,
            metaDataRepository,
            assetRepository,
            whatsNewRepository,
            nrcStatusRepository,
            settingsManager,
            analyticsTracker,
            stateMachine,
            autoDownloadProvider
        )
        return modelClass.checkedCast(model)
    }
}
