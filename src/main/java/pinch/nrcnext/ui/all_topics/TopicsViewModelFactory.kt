/*
 * Builds a TopicsViewModel for one topic id. The app's injector fills in the repository and
 * settings during init, so both lateinit fields are set before create is called.
 */
package pinch.nrcnext.ui.all_topics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.repository.TopicsRepository

import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast
import pinch.nrcnext.ui.settings.SettingsPreferences

class TopicsViewModelFactory(private val topicId: Long) : ViewModelProvider.Factory {

    lateinit var topicsRepo: TopicsRepository
    lateinit var settingsManager: SettingsPreferences

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.checkedCast(TopicsViewModel(topicId, topicsRepo, settingsManager))
    }

    init {
        NRCApp.appComponent.inject(this)
    }
}
