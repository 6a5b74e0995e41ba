/*
 * Adds horizontal gaps around folder list items, with double spacing at the list's outer edges.
 */
package pinch.nrcnext.ui.frontpage.favorites.folderlist

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R

class FolderItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacing = view.resources.getDimensionPixelSize(R.dimen.folder_spacing)
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0

        val isFirstElement = position == 0
        val isLastElement = position == count - 1

        // With spacing of 8px, the first item gets left 16 and right 0, the last gets left 8 and
        // right 16, and others get left 8 and right 0. A single item is both first and last, and
        // the first branch wins, so it gets 16 and 0.
        val (left, right) =
            when {
                isFirstElement -> spacing * 2 to 0
                isLastElement -> spacing to spacing * 2
                else -> spacing to 0
            }

        outRect.left = left
        outRect.right = right
    }
}
