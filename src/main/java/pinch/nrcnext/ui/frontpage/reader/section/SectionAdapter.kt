/*
 * Shows a list of SelectableSection items as text rows and highlights at most one selected row.
 * onCreateViewHolder inflates each row and gives the shared click listener to its
 * SectionViewHolder. onBindViewHolder tells the holder whether its position equals
 * selectedPosition. Callers move the highlight through updateSelectedPosition, which redraws only
 * the old row and the new row.
 */
package pinch.nrcnext.ui.frontpage.reader.section

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.twipemobile.nrcnext.R

class SectionAdapter(private val sectionClickListener: ((SelectableSection) -> Unit)) :
        ListAdapter<SelectableSection, SectionViewHolder>(DIFF_CALLBACK) {
    /**
     * The value -1 means no row is highlighted, and only updateSelectedPosition can change it.
     */
    var selectedPosition: Int = -1
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.section_selection_item, parent, false)
        return SectionViewHolder(view, sectionClickListener)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val item = getItem(position)
        val isSelected = position == selectedPosition
        holder.bind(item, isSelected)
    }

    fun updateSelectedPosition(newPosition: Int) {
        // The old row is notified before the new index is stored. For example, moving from 2 to 5
        // rebinds row 2 as unselected and row 5 as selected.
        if (selectedPosition == newPosition) return
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition)
        }
        selectedPosition = newPosition
        if (newPosition != -1) {
            notifyItemChanged(newPosition)
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SelectableSection>() {
            // Rows count as the same section when their ids match. A changed name then rebinds
            // that row in place.
            override fun areItemsTheSame(oldItem: SelectableSection, newItem: SelectableSection) =
                    oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: SelectableSection, newItem: SelectableSection) =
                    oldItem.name == newItem.name
        }
    }
}
