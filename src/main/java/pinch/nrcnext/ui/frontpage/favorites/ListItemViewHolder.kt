/*
 * Base holder for favourites list rows; each subclass renders a ListItem in bind.
 */
package pinch.nrcnext.ui.frontpage.favorites

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ListItemViewHolder(
        view: View
) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: ListItem)
}
