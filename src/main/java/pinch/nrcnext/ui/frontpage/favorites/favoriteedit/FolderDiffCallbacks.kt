/*
 * Diff rules for selectable folders. Two rows count as the same item only when both the folder
 * name and the selected flag match, while their contents are compared by folder entity alone.
 */
package pinch.nrcnext.ui.frontpage.favorites.favoriteedit

import androidx.recyclerview.widget.DiffUtil

val diffCallback = object : DiffUtil.ItemCallback<NRCSelectableFolder>() {
    override fun areItemsTheSame(
            oldItem: NRCSelectableFolder,
            newItem: NRCSelectableFolder
    ): Boolean {
        return oldItem.folder.folderEntity.name == newItem.folder.folderEntity.name && oldItem.selected == newItem.selected
    }

    override fun areContentsTheSame(
            oldItem: NRCSelectableFolder,
            newItem: NRCSelectableFolder
    ): Boolean {
        return oldItem.folder.folderEntity == newItem.folder.folderEntity
    }
}
