/*
 * Builds TopicViewModel for a given topic, with TopicsRepository injected into the factory from
 * the app component.
 */
package pinch.nrcnext.ui.frontpage.for_you.topic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.TopicsRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast
import pinch.nrcnext.model.content.TopicWithFilter

class TopicViewModelFactory(private val topic: TopicWithFilter) : ViewModelProvider.Factory {
    @Inject lateinit var topicsRepository: TopicsRepository

    init {
        // Injection runs in init, before create can read the lateinit topicsRepository, which
        // would throw if it were still unset.
        NRCApp.appComponent.inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.checkedCast(TopicViewModel(topic, topicsRepository))
    }
}
