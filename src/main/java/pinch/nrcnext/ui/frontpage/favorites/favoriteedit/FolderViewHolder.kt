/*
 * Shows one folder as a labelled checkbox and reports user toggles through onSelect. The listener
 * is attached once, in init, and reads whatever folder the last bind stored. bind therefore has to
 * run before the user can toggle the box. Because recycled holders are bound again, the callback
 * always reports the row currently shown. Changes made by bind itself are muted with the flag,
 * which stays set only while isChecked is assigned. So only real taps reach the view model.
 */
package pinch.nrcnext.ui.frontpage.favorites.favoriteedit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.list_item_folder_simple.view.*

class FolderViewHolder(
    override val containerView: View,
    private val onSelect: (folder: NRCSelectableFolder, selected: Boolean) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    // Set while bind() updates the checkbox, so that change is not reported as a selection
    private var updatingCheckState = false
    private lateinit var selectableFolder: NRCSelectableFolder

    init {
        itemView.folderCheckBox.setOnCheckedChangeListener { _, checked ->
            if (updatingCheckState.not()) {
                onSelect(selectableFolder, checked)
            }
        }
    }

    fun bind(selectableFolder: NRCSelectableFolder) {
        this.selectableFolder = selectableFolder
        itemView.folderCheckBox.text = selectableFolder.folder.folderEntity.name
        updatingCheckState = true
        itemView.folderCheckBox.isChecked = selectableFolder.selected
        updatingCheckState = false
    }

    companion object Creator {
        fun create(
                parent: ViewGroup,
                onSelect: (folder: NRCSelectableFolder, selected: Boolean) -> Unit
        ): FolderViewHolder {
            val itemView = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.list_item_folder_simple, parent, false)
            return FolderViewHolder(itemView, onSelect)
        }
    }
}
