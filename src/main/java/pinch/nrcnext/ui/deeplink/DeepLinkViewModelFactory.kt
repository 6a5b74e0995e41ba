/*
 * Builds a DeepLinkViewModel for a given uri after dependency injection into the factory.
 */
package pinch.nrcnext.ui.deeplink

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.checkedCast

class DeepLinkViewModelFactory(private val uri : Uri?) : ViewModelProvider.Factory
{
    init
    {
        NRCApp.appComponent.inject(this@DeepLinkViewModelFactory)
    }

    override fun <T : ViewModel> create(modelClass : Class<T>) : T
    {
        // Each create call constructs a new model, so the uri is parsed again.
        return modelClass.checkedCast(DeepLinkViewModel(uri))
    }
}
