/*
 * Lets a lambda act on each laid-out child by its adapter position. It gets parent, view and
 * position but not outRect, so offsets stay as the superclass set them.
 */
package pinch.nrcnext.ui.news

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ChildPositionItemDecoration(private val applier: (RecyclerView, View, Int) -> Unit) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // Views without a valid position are skipped, so the lambda only ever sees real adapter
        // indices.
        if (position == RecyclerView.NO_POSITION) return
        applier(parent, view, position)
    }
}
