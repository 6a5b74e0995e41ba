/*
 * Gives every bound item in a RecyclerView a fixed top gap and equal left and right gaps.
 */
package pinch.nrcnext.ui.feed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(private val topSpacing: Int, private val sideSpacing: Int): RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)

        // Views without an adapter position, such as ones being removed, get no offsets from this
        // decoration.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return
        }

        // Bottom is left unset, so the space between items comes only from each item's top offset.
        outRect.apply {
            top = topSpacing
            right = sideSpacing
            left = sideSpacing
        }
    }
}
