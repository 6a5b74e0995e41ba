/*
 * Binds one category to a row whose root is a CheckedTextView. bind stores the category and shows
 * its title and checked state, while the click listener set once in init reports the most recently
 * bound category.
 */
package pinch.nrcnext.ui.search.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer
import pinch.nrcnext.ui.search.result.SearchCategory

/**
 * A view holder for a checked text view representing a category
 */
class CategoryViewHolder(
    override val containerView: View,
    onClick: (category: SearchCategory) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private lateinit var category: SearchCategory

    init {
        // The listener reads the lateinit category at click time, so a click before the first bind
        // throws UninitializedPropertyAccessException.
        containerView.setOnClickListener { onClick(category) }
    }

    fun bind(category: SearchCategory) {
        this.category = category

        (containerView as CheckedTextView).apply {
            // titleRes is used as a string resource id; the cast above throws ClassCastException
            // unless the layout root is a CheckedTextView.
            setText(category.titleRes)
            isChecked = category.selected
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onClick: (category: SearchCategory) -> Unit
        ): CategoryViewHolder {
            // attachToRoot is false because RecyclerView adds the view to the parent itself.
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.list_item_category, parent, false)
            return CategoryViewHolder(view, onClick)
        }
    }
}
