/*
 * Shows SearchCategory items as rows, using CategoryDiff.callback to diff submitted lists and
 * CategoryViewHolder.create to build each row with one shared click callback.
 */
package pinch.nrcnext.ui.search.category

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import pinch.nrcnext.ui.search.result.SearchCategory

class CategoryAdapter(private val onCategoryClicked: (category: SearchCategory) -> Unit) :
ListAdapter<SearchCategory, CategoryViewHolder>(CategoryDiff.callback) {

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // Every holder gets the same onCategoryClicked and calls it with the category it was last
        // bound to.
        return CategoryViewHolder.create(parent, onCategoryClicked)
    }
}
