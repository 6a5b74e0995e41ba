package pinch.nrcnext.ui.welcome

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.lifecycle.LiveData
import androidx.lifecycle.x

import app.events.BaseViewModel
import app.repository.WelcomeRepository
import app.resource.Resource
import app.resource.Status

import com.bumptech.glide.load.a
import com.bumptech.glide.load.n.q_2

import f.b.a.s.g_2
import f.b.a.s.l.j_2

import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.glide.NRCRequestManager
import pinch.nrcnext.model.api.NRCWelcomeData

class WelcomeViewModel(
    private val welcomeRepository: WelcomeRepository
) : BaseViewModel() {

    /**
     * Both stay null when the welcome data has no image URL.
     */
    private var requestManager: NRCRequestManager? = null
    private var imageTarget: j_2<Drawable>? = null
    private val mutableState = x<Resource<NRCWelcomeData?>>()

    private val imageListener = object : g_2<Drawable> {
        override fun h(
            e: q_2?,
            model: Any?,
            target: j_2<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // A failure with no exception still posts an error state.
            val exception = e ?: Exception("Unknown error occurred when loading image")
            mutableState.o(Resource(Status.Error(exception)))
            return false
        }

        override fun d(
            resource: Drawable?,
            model: Any?,
            target: j_2<Drawable>?,
            dataSource: a?,
            isFirstResource: Boolean
        ): Boolean {
            // The success state carries the welcome data read again from the repository, not the
            // drawable.
            mutableState.o(Resource(Status.Success, getWelcomeData()))
            return true
        }
    }

    override fun onCleared() {
        super.onCleared()
        requestManager?.o(imageTarget)
    }

    fun getState(): LiveData<Resource<NRCWelcomeData?>> = mutableState

    private fun getWelcomeData() = welcomeRepository.loadWelcomeData()

    fun loadSplashImage(context: Context) {
        // Missing welcome data or a missing image URL posts an error state instead of loading
        // anything.
        getWelcomeData()?.imageUrl?.let {
            requestManager = GlideApp.with(context)
            imageTarget = requestManager?.loadUriString(it)?.applyListener(imageListener)?.I0()
        } ?: mutableState.o(Resource(Status.Error(RuntimeException("Failed to load splash image"))))
    }

    fun refresh() {
        // Only marks the page shown. It does not post a new state.
        welcomeRepository.markPageShown()
    }

}
