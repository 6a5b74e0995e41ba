/*
 * A ListAdapter that forwards RecyclerView's attach and detach of each item view to the holder's
 * onAttach and onDetach, after the base class has handled them.
 */
package pinch.nrcnext.ui.frontpage.reader

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

abstract class ReaderBaseAdapter<T, VH:LifecycleViewHolder> internal constructor(
    diffCallback:DiffUtil.ItemCallback<T>
):ListAdapter<T, VH>(diffCallback){

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        holder.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetach()
    }
}
