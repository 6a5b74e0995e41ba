/*
 * Draws a drawable as a divider on the right side of list items and reserves its intrinsic width
 * to the right of each item through setOffsets. The rect for each position trims the divider's top
 * and bottom from the child's edges.
 */
package pinch.nrcnext.ui.news

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class VerticalDivider(
    private val divider: Drawable,
    private val rect: (position: Int) -> Rect,
    applyWhen: (position: Int) -> Boolean
) : ConditionalItemDecoration(applyWhen) {
    override fun drawDecoration(canvas: Canvas, bounds: Rect, child: View, position: Int, parent: RecyclerView) {
        val rect = rect(position)
        // The divider takes the last intrinsicWidth pixels of the bounds; e.g. right 400 and width
        // 2 give left 398.
        bounds.left = bounds.right - divider.intrinsicWidth
        // The right edge then follows the child's horizontal translation.
        bounds.right += child.translationX.roundToInt()
        bounds.top = child.top + rect.top
        bounds.bottom = child.bottom - rect.bottom
        divider.bounds = bounds
        divider.draw(canvas)
    }

    override fun setOffsets(outRect: Rect) {
        outRect.set(0, 0, divider.intrinsicWidth, 0)
    }
}
