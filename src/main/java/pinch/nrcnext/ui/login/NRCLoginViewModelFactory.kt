package pinch.nrcnext.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import pinch.nrcnext.repositories.NRCFeedRepository
import pinch.nrcnext.repositories.NRCUserRepository
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class NRCLoginViewModelFactory : ViewModelProvider.Factory
{

    lateinit var userRepo : NRCUserRepository

    lateinit var feedRepo: NRCFeedRepository

    init {
        // The lateinit repositories are filled here, before create() reads them.
        NRCApp.getAppComponent().inject(this)
    }

    // This always builds NRCLoginViewModel. modelClass is used only to cast the result.
    override fun <T : ViewModel?> create(modelClass: Class<T>) : T =
        modelClass
            .checkedCast( NRCLoginViewModel (userRepo, feedRepo) )

}
