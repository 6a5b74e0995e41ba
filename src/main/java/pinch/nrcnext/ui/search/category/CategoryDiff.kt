/*
 * Supplies the DiffUtil item callback that CategoryAdapter uses to match old and new category
 * lists.
 */
package pinch.nrcnext.ui.search.category

import androidx.recyclerview.widget.DiffUtil
import pinch.nrcnext.ui.search.result.SearchCategory

object CategoryDiff {
    val callback = object : DiffUtil.ItemCallback<SearchCategory>() {

        override fun areItemsTheSame(oldItem: SearchCategory, newItem: SearchCategory): Boolean {
            // Identity needs both type and id to match, so equal ids of different types count as
            // different items.
            return oldItem.type == newItem.type && oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: SearchCategory,
            newItem: SearchCategory
        ): Boolean {
            // Only selected is compared, so a matched item is rebound only when its checked state
            // changes.
            return oldItem.selected == newItem.selected
        }
    }
}
