/*
 * Base for history row holders, where bind receives one item of type T.
 */
package pinch.nrcnext.ui.frontpage.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class NRCHistoryViewHolder<in T : NRCHistoryItem>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T)
}
