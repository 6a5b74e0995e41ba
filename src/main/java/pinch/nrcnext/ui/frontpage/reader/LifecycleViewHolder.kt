package pinch.nrcnext.ui.frontpage.reader

import android.view.View
import androidx.lifecycle.Lifecycle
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
}
