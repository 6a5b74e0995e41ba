/*
 * Builds the audio player view model for ViewModelProvider, handing it the two repositories that
 * are field-injected from NRCApp.appComponent when the factory is constructed.
 */
package pinch.nrcnext.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.NewsRepository
import app.repository.PodcastRepository
import javax.inject.Inject
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class PlayerViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var podcastRepository: PodcastRepository

    @Inject
    lateinit var newsRepository: NewsRepository

    init {
        // Injection runs at construction so both lateinit fields are set before create reads them.
        NRCApp.appComponent.inject(
            this
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class gets an AudioPlayerViewModel, passed through checkedCast to the
        // requested type.
        return modelClass.checkedCast(
            AudioPlayerViewModel(
                podcastRepository,
                newsRepository
            )
        )
    }
}
