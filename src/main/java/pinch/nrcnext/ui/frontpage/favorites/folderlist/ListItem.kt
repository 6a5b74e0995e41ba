/*
 * Rows of the folder list: either one folder or the add-folder button.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderlist

import pinch.nrcnext.model.content.FolderWithFavourites

sealed class ListItem {
    class FolderItem(val folder: FolderWithFavourites) : ListItem()
    object AddItem : ListItem()
}
