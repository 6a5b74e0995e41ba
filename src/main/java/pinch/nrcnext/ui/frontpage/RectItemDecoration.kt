package pinch.nrcnext.ui.frontpage

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Decorates a list item with offsets from a rect
 *
 * @param applyWhen function determining if the rect offset should actually be applied to the passed item view for a given applied view position
 * @param rect function returning the actual rect to be applied for a given applied view position
 **/
class RectItemDecoration(private val rect: (Int) -> Rect, private val applyWhen: (Int) -> Boolean) : RecyclerView.ItemDecoration() {
    /**
     * Fixed offsets for every position, e.g. (0, 8, 0, 8) adds 8 px above and below each item.
     */
    constructor(l: Int, t: Int, r: Int, b: Int) : this({ Rect(l, t, r, b) }, { true })

    /**
     * Views without an adapter position, or rejected by applyWhen, leave outRect unchanged.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) = parent.getChildAdapterPosition(view)
        .takeIf { it != RecyclerView.NO_POSITION }
        ?.takeIf(applyWhen)
        ?.let { outRect.set(rect(it)) } ?: Unit
}
