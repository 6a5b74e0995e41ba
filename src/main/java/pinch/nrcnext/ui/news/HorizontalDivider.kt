/*
 * Draws a drawable as a divider along the bottom of list items and reserves the drawable's
 * intrinsic height below each item through setOffsets. The rect for each position insets the
 * divider's left and right ends from the child's edges.
 */
package pinch.nrcnext.ui.news

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class HorizontalDivider(
    private val divider: Drawable,
    private val rect: (position: Int) -> Rect,
    applyWhen: (position: Int) -> Boolean
) : ConditionalItemDecoration(applyWhen) {
    override fun drawDecoration(canvas: Canvas, bounds: Rect, child: View, position: Int, parent: RecyclerView) {
        val rect = rect(position)
        bounds.left = child.left + rect.left
        bounds.right = child.right - rect.right
        // Shifting by translationY keeps the divider under a child that is moving vertically.
        bounds.bottom += child.translationY.roundToInt()
        // Height equals intrinsicHeight, matching the reserved gap; e.g. a 2px drawable with
        // bottom 300 spans 298 to 300.
        bounds.top = bounds.bottom - divider.intrinsicHeight
        divider.bounds = bounds
        divider.draw(canvas)
    }

    override fun setOffsets(outRect: Rect) {
        outRect.set(0, 0, 0, divider.intrinsicHeight)
    }
}
