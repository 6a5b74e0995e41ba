/*
 * Builds HistoryOptionsViewModel for a given week id and starting favorite flag. Both repositories
 * are filled by field injection from the app component in init, so they are set before create can
 * run.
 */
package pinch.nrcnext.ui.frontpage.history.options

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class HistoryOptionsViewModelFactory(
  private val weekId: Long,
  private val initialIsFavourite: Boolean
) : ViewModelProvider.Factory {

  init {
    NRCApp.appComponent.inject(this)
  }

  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return modelClass.checkedCast(HistoryOptionsViewModel(weekId, initialIsFavourite, historyRepo, favRepo))
  }

  @set:Inject
  lateinit var historyRepo: HistoryRepository

  @set:Inject
  lateinit var favRepo: FavoriteRepository
}
