package pinch.nrcnext.ui.frontpage.reader

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

/**
 * A holder that is its own LifecycleOwner: started while its view is attached to the window, so
 * LiveData observed with it only delivers to holders on screen. ReaderBaseAdapter calls onAttach
 * and onDetach.
 */
abstract class LifecycleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this).apply {
        currentState = Lifecycle.State.CREATED
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    open fun onAttach() {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    open fun onDetach() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    /**
     * Ends this holder's lifecycle, and with it what the holder observes, when the owner's ends:
     * the holder must not outlive the screen view that it belongs to.
     */
    fun destroyWith(owner: LifecycleOwner) = owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    })
}
