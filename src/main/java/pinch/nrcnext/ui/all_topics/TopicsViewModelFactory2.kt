package pinch.nrcnext.ui.all_topics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.SessionManager
import app.repository.TopicsRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

/**
 * Builds TopicsViewModel2 from repositories that the app component injects while this factory is
 * constructed, so the fields are set before create can run.
 */
class TopicsViewModelFactory2 : ViewModelProvider.Factory {

        @Inject
        lateinit var userRepo: SessionManager

        @Inject
        lateinit var topicsRepo: TopicsRepository

        init {
            NRCApp.appComponent.inject(this)
        }

        /**
         * Returns a TopicsViewModel2 whatever modelClass asks for, passing it through checkedCast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.checkedCast(TopicsViewModel2(userRepo, topicsRepo))
}
