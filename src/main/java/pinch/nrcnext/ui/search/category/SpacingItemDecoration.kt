package pinch.nrcnext.ui.search.category

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R

/**
 * Adds spacing on the left, top and bottom of all items, with a larger spacing on the
 * left hand side for the first item.
 */
class SpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Dimensions are read once and cut down to whole pixels, e.g. 16.5px becomes 16.
     */
    private val largeSpacing = context.resources.getDimension(R.dimen.spacing_large).toInt()
    private val defaultSpacing = context.resources.getDimension(R.dimen.spacing_default).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // For a view being removed, getChildAdapterPosition returns -1. That falls to else, so the
        // view gets default spacing.
        outRect.left = when (parent.getChildAdapterPosition(view)) {
            0 -> largeSpacing
            else -> defaultSpacing
        }
        outRect.bottom = defaultSpacing
        outRect.top = defaultSpacing
    }
}
