/*
 * Spaces and draws RecyclerView items only at adapter positions the given predicate accepts, while
 * subclasses supply the offsets and the drawing. getItemOffsets and onDraw share one position
 * check, so spacing and drawing match. onDraw passes each matching child's decorated bounds to
 * drawDecoration.
 */
package pinch.nrcnext.ui.news

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ConditionalItemDecoration(
    private val applyWhen: (position: Int) -> Boolean,
) : RecyclerView.ItemDecoration() {

    /**
     * Reused for every drawn child, so each drawDecoration call sees only the current child's
     * bounds.
     */
    private val bounds = Rect()

    private fun shouldApply(view: RecyclerView, child: View): Boolean {
        val position = view.getChildAdapterPosition(child)
        // Children that are being removed or not yet bound have no adapter position, so they are
        // never decorated.
        if (position == RecyclerView.NO_POSITION) return false
        return applyWhen(position)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (shouldApply(parent, view)) {
            setOffsets(outRect)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null) return
        drawMatchingChildren(canvas, parent, state)
    }

    abstract fun setOffsets(outRect: Rect)

    protected abstract fun drawDecoration(c: Canvas, bounds: Rect, child: View, childAdapterPosition: Int, parent: RecyclerView)

    private fun drawMatchingChildren(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        c.save()
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (shouldApply(parent, child)) {
                val childAdapterPosition = parent.getChildAdapterPosition(child)
                parent.getDecoratedBoundsWithMargins(child, bounds)
                drawDecoration(c, bounds, child, childAdapterPosition, parent)
            }
        }
        c.restore()
    }
}
