/*
 * Supplies the What's New screens with background data and the page list, and records seen pages,
 * delegating each to a repository.
 */
package pinch.nrcnext.ui.whatsnew

import app.events.BaseViewModel
import app.repository.WelcomeRepository
import app.repository.WhatsNewRepository
import pinch.nrcnext.model.api.NRCWelcomeData

/**
 * Provides the data for the What's New views.
 *
 */
class NRCWhatsNewViewModel(
        private val welcomeRepository: WelcomeRepository,
        private val whatsNewRepository: WhatsNewRepository
) : BaseViewModel() {
    /**
     * Both properties are getters, so each read calls loadWelcomeData again and values() returns a
     * fresh array.
     */
    val welcomeData: NRCWelcomeData? get() = welcomeRepository.loadWelcomeData()
    val pages: Array<NRCWhatsNewPage> get() = NRCWhatsNewPage.values()
    fun markPageSeen(page: NRCWhatsNewPage) {
        whatsNewRepository.markSeen(page)
    }
}
