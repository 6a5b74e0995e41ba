/*
 * Base for every search list holder: it exposes the inflated view as containerView and leaves bind
 * to subclasses.
 */
package pinch.nrcnext.ui.search.result

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

abstract class ContainerViewHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer {
    abstract fun bind(item: SearchItem)
}
