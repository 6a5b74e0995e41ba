/*
 * Supplies NRCLoginViewModel to ViewModelProvider. The constructor injects both repositories from
 * the app component, so create can pass them to the new view model; checkedCast then converts it
 * to the requested class T.
 */
package pinch.nrcnext.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.IssueFeedRepository
import app.repository.SessionManager
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class NRCLoginViewModelFactory : ViewModelProvider.Factory
{

    lateinit var userRepo : SessionManager

    lateinit var feedRepo: IssueFeedRepository

    init {
        NRCApp.appComponent.inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>) : T =
        modelClass
            .checkedCast( NRCLoginViewModel (userRepo, feedRepo) )

}
