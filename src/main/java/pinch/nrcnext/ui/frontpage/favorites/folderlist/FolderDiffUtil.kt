/*
 * Tells the folder list's DiffUtil when two rows are the same item and when their shown content
 * matches. getItemCallback always returns this one shared instance.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderlist

import androidx.recyclerview.widget.DiffUtil

private val ITEM_CALLBACK = object : DiffUtil.ItemCallback<ListItem>() {
    // A folder row is the same item only if its entity is equal, its favourites count is unchanged
    // and its filterState is the very same object. A change in count or filter is therefore
    // treated as a different item.
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = when (oldItem) {
        is ListItem.AddItem -> newItem is ListItem.AddItem
        is ListItem.FolderItem -> {
            val oldFolder = oldItem.folder
            val newFolder = (newItem as? ListItem.FolderItem)?.folder
            val folderIsSame = oldFolder.folderEntity == newFolder?.folderEntity
            val favouritesAreSame = newFolder != null && oldFolder.favourites.size == newFolder.favourites?.size
            val stateIsSame = oldFolder.filterState === newFolder?.filterState
            folderIsSame && favouritesAreSame && stateIsSame
        }
    }


    // Only the folder name counts as content.
    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = when (oldItem) {
        is ListItem.AddItem -> newItem is ListItem.AddItem
        is ListItem.FolderItem -> (newItem as? ListItem.FolderItem)?.folder?.folderEntity?.name == oldItem.folder.folderEntity.name
    }

}

fun getItemCallback(): DiffUtil.ItemCallback<ListItem> = ITEM_CALLBACK
