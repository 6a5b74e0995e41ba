/*
 * A list row with a single add button that runs the given callback when tapped. create inflates
 * the add-folder layout without attaching it to the parent, since RecyclerView attaches rows
 * itself.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_item_add_folder.*

class AddFolderViewHolder(override val containerView: View, onClick: () -> Unit) :
        BaseFolderViewHolder(containerView), LayoutContainer {

    init {
        addButton.setOnClickListener { onClick.invoke() }
    }

    companion object {
        fun create(parent: ViewGroup, onClick: () -> Unit): AddFolderViewHolder {
            val root = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_add_folder, parent, false)

            return AddFolderViewHolder(root, onClick)
        }
    }
}
