/*
 * Supplies a ViewModelStore lazily: the owner producer is called anew on each invocation, never at
 * construction time.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

@Suppress("NOTHING_TO_INLINE")
internal class ViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }

}
