/*
 * Shows the header row above the favourites, naming the selected folder when there is one. A tap
 * anywhere on the row calls the callback given at construction, and bind reads the selection from
 * the HeaderItem it is given.
 */
package pinch.nrcnext.ui.frontpage.favorites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gojuno.koptional.Optional
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_item_favourites_header.*
import pinch.nrcnext.extensions.setInvisible
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.model.content.FolderWithFavourites

class HeaderViewHolder(
    override val containerView: View,
    onDeleteSelectionClicked: () -> Unit
) : ListItemViewHolder(containerView), LayoutContainer {

    companion object FACTORY {
        fun create(parent: ViewGroup, onDeleteSelectionClicked: () -> Unit): HeaderViewHolder {
            return HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_favourites_header, parent, false),
                onDeleteSelectionClicked
            )
        }
    }

    init {
        itemView.setOnClickListener { onDeleteSelectionClicked() }
    }

    override fun bind(readingListItem: ListItem) {
        // The cast requires that only HeaderItem rows are bound to this holder; any other ListItem
        // throws ClassCastException.
        bindSelection((readingListItem as ListItem.HeaderItem).selection)
    }

    fun bindSelection(selection: Optional<FolderWithFavourites>) {
        val folder = selection.toNullable()
        if (folder != null) {
            // The folder name is shown after a "/ " prefix.
            selectionTextView.text = "/ ${folder.folderEntity.name}"
            selectionTextView.setVisible(true)
        } else {
            selectionTextView.setInvisible(true)
        }
    }
}
