/*
 * Supplies FeedViewModel instances to a ViewModelProvider. Its init block has the application
 * component fill the eight injected repository fields, and create passes all of them to a new
 * FeedViewModel on each call.
 */
package pinch.nrcnext.ui.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.IssueFeedRepository
import app.repository.PurchaseRepository
import app.repository.ServerStatusRepository
import app.repository.SessionManager
import app.content.extract.ContentRepository
import app.content.extract.IssueDownloadManager
import app.feed.issues.IssueDateRepository
import app.state.IssueStateMachine
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

/**
 * Factory to inject a [FeedViewModel] with its dependencies.
 */
class FeedViewModelFactory() : ViewModelProvider.Factory {

	@Inject
	lateinit var userRepo: SessionManager

	@Inject
	lateinit var feedRepo: IssueFeedRepository

	@Inject
	lateinit var productRepo: PurchaseRepository

	@Inject
	lateinit var metaDataRepo: ContentRepository

	@Inject
	lateinit var assetRepo: IssueDownloadManager

	@Inject
	lateinit var issueDateRepo: IssueDateRepository

	@Inject
	lateinit var serverStatusRepo: ServerStatusRepository

	@Inject
	lateinit var stateMachine: IssueStateMachine

	init {
		// This runs during construction, so every lateinit field is set before create reads it.
		// Without it, the first field read in create would throw
		// UninitializedPropertyAccessException.
		NRCApp.appComponent.inject(this)
	}

	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		// A new FeedViewModel is built whatever modelClass is requested, and checkedCast ties that
		// instance to the requested type T.
		return modelClass.checkedCast(FeedViewModel(userRepo, feedRepo, productRepo, metaDataRepo, assetRepo, issueDateRepo, serverStatusRepo, stateMachine))
	}

}
