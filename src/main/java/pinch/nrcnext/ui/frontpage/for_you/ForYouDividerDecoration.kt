/*
 * Draws a divider drawable along the bottom of RecyclerView items, inset left and right by a
 * per-position Rect, and reserves the divider's intrinsic height beneath each item; the applyWhen
 * predicate goes unchanged to ConditionalItemDecoration.
 */
package pinch.nrcnext.ui.frontpage.for_you

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pinch.nrcnext.ui.news.ConditionalItemDecoration
import kotlin.math.roundToInt

class ForYouDividerDecoration(
    private val divider: Drawable,
    private val rect: (Int) -> Rect,
    applyWhen: (Int) -> Boolean
) : ConditionalItemDecoration(applyWhen) {

    override fun drawDecoration(canvas: Canvas, bounds: Rect, child: View, position: Int, parent: RecyclerView) {
        val paddingRect = rect(position)
        bounds.left = parent.left + paddingRect.left
        bounds.right = parent.right - paddingRect.right
        // Follow the child's translation so the divider moves along with it
        bounds.bottom += child.translationY.roundToInt()
        // Top is derived from the shifted bottom: with bottom 500, translationY 12.4 (rounds to
        // 12) and a 2px divider, the divider spans 510 to 512.
        bounds.top = bounds.bottom - divider.intrinsicHeight
        divider.bounds = bounds
        divider.draw(canvas)
    }

    override fun setOffsets(outRect: Rect) {
        outRect.set(0, 0, 0, divider.intrinsicHeight)
    }
}
