/*
 * Common base for folder list holders; bind does nothing unless overridden.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseFolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    open fun bind(row: ListItem) {}
}
