/*
 * Shows selectable folders in a list and diffs updates with diffCallback. Every row uses the same
 * layout, so viewType is ignored. All holders share one selection callback.
 */
package pinch.nrcnext.ui.frontpage.favorites.favoriteedit

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter

class FolderAdapter(
        private val onFolderSelected: (folder: NRCSelectableFolder, selected: Boolean) -> Unit
) : ListAdapter<NRCSelectableFolder, FolderViewHolder>(
        diffCallback
) {
    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): FolderViewHolder {
        return FolderViewHolder.create(parent, onFolderSelected)
    }
}
