/*
 * Tells DiffUtil which ListItems are the same row and whether their contents changed, for the
 * favourites adapter.
 */
package pinch.nrcnext.ui.frontpage.favorites

import androidx.recyclerview.widget.DiffUtil

object ReadingListDiffCallbacks {

    val diffCallback = object : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            if (oldItem is ListItem.HeaderItem && newItem is ListItem.HeaderItem) {
                val oldFolder = oldItem.selection.toNullable()
                val newFolder = newItem.selection.toNullable()
                return oldFolder == newFolder
            }
            // Anything that is not a FavouriteItem maps to null here, so two such items, apart
            // from the header pair handled above, count as the same.
            val oldItemId = (oldItem as? ListItem.FavouriteItem)?.favourite
            val newItemId = (newItem as? ListItem.FavouriteItem)?.favourite
            return oldItemId == newItemId
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            if (oldItem is ListItem.HeaderItem && newItem is ListItem.HeaderItem) {
                // Two headers never report a content change, since a changed selection already
                // makes them different items above.
                return true
            }
            val oldItemId = (oldItem as? ListItem.FavouriteItem)?.favourite
            val newItemId = (newItem as? ListItem.FavouriteItem)?.favourite
            return oldItemId == newItemId
        }
    }
}
