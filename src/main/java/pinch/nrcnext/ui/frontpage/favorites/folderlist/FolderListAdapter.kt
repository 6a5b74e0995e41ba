/*
 * Shows the favourites folder list as an add row plus folder rows, diffed with the shared item
 * callback. getItemViewType maps each ListItem to a number, and onCreateViewHolder turns that
 * number into the matching holder with the click callbacks wired in. Binding hands each item to
 * its holder.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderlist

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import pinch.nrcnext.model.content.FolderWithFavourites

class FolderListAdapter(
        private val onAddClicked: () -> Unit,
        private val onFolderClicked: (FolderWithFavourites) -> Unit,
        private val onFolderEditClicked: (FolderWithFavourites) -> Unit
) : ListAdapter<ListItem, BaseFolderViewHolder>(getItemCallback()) {

    override fun onBindViewHolder(holder: BaseFolderViewHolder, position: Int) {
        val folder = getItem(position)
        holder.bind(folder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseFolderViewHolder {
        // Type 0 is the add row and type 1 is a folder row. Any other number throws.
        return when (viewType) {
            0 -> AddFolderViewHolder.create(parent, onAddClicked)
            1 -> FolderViewHolder.FACTORY.create(parent, onFolderClicked, onFolderEditClicked)
            else -> throw IllegalArgumentException("Cannot create a view holder for type: $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            ListItem.AddItem -> 0
            is ListItem.FolderItem -> 1
        }
    }
}
