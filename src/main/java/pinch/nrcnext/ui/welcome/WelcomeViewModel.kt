/*
 * Builds the welcome screen's state. loadSplashImage reads welcome data from the repository,
 * preloads its image with Glide and publishes either success with that data or an error through
 * the LiveData returned by getState. Only the image listener posts success, so a success state
 * arrives only after the preload ends. onCleared clears the request manager and target kept from
 * the preload. refresh only tells the repository that the page was shown.
 */
package pinch.nrcnext.ui.welcome

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.events.BaseViewModel
import app.repository.WelcomeRepository
import app.resource.Resource
import app.resource.Status

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.glide.NRCRequestManager
import pinch.nrcnext.model.api.NRCWelcomeData

class WelcomeViewModel(
    private val welcomeRepository: WelcomeRepository
) : BaseViewModel() {

    /**
     * Kept so onCleared can cancel the preload; both stay null until loadSplashImage finds an
     * image URL.
     */
    private var requestManager: NRCRequestManager? = null
    private var imageTarget: Target<Drawable>? = null
    private val mutableState = MutableLiveData<Resource<NRCWelcomeData?>>()

    private val imageListener = object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Glide may pass no exception, so a generic one is used and the error state always has
            // a cause.
            val exception = e ?: Exception("Unknown error occurred when loading image")
            mutableState.value = Resource(Status.Error(exception))
            // False lets Glide go on with its normal failure handling for the target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // The success state carries welcome data read again from the repository at this
            // moment, not the data object that started the load.
            mutableState.value = Resource(Status.Success, getWelcomeData())
            // True marks the event as handled, so Glide does not pass the resource on to the
            // target.
            return true
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Nothing is cleared when no preload was started.
        requestManager?.clear(imageTarget)
    }

    fun getState(): LiveData<Resource<NRCWelcomeData?>> = mutableState

    private fun getWelcomeData() = welcomeRepository.loadWelcomeData()

    fun loadSplashImage(context: Context) {
        // The error branch runs when either the welcome data or its imageUrl is null; setValue
        // here and in the listener must run on the main thread.
        getWelcomeData()?.imageUrl?.let {
            requestManager = GlideApp.with(context)
            imageTarget = requestManager?.loadUriString(it)?.applyListener(imageListener)?.preload()
        } ?: mutableState.setValue(Resource(Status.Error(RuntimeException("Failed to load splash image"))))
    }

    fun refresh() {
        welcomeRepository.markPageShown()
    }

}
