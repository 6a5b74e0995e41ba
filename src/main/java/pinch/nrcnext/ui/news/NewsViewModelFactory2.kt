/*
 * Creates NewsViewModel2 for one section label and device type, using the repository that the
 * application component injects into newsRepo during init. newsRepo must be injected before create
 * runs, because reading an unset lateinit property throws.
 */
package pinch.nrcnext.ui.news

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast
import pinch.nrcnext.ui.base.DeviceType
import app.repository.NewsRepository

class NewsViewModelFactory2(
        private val sectionLabel: String,
        private val sectionizeMode: DeviceType
) : ViewModelProvider.Factory {

    init {
        NRCApp.appComponent
                .inject(this)
    }

    lateinit var newsRepo: NewsRepository

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.checkedCast(NewsViewModel2(
                sectionLabel,
                sectionizeMode,
                newsRepo
        ))
    }
}
