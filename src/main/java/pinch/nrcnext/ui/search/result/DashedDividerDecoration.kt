/*
 * Decorates search result rows. getItemOffsets reserves top and side space for each row, plus
 * bottom space where shouldDrawDivider allows. onDraw paints the dashed drawable under each
 * attached child that passes the same check. Because both paths use one predicate, bottom space is
 * reserved for the same rows that get a line.
 */
package pinch.nrcnext.ui.search.result

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R

/**
 * Adds a margin on the top, left and right as well as a dashed line at the bottom
 * if the current item isn't the last in the list and doesn't border a header
 */
class DashedDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Construction fails with IllegalStateException if the drawable cannot be loaded.
     */
    private val dashedLine: Drawable = AppCompatResources.getDrawable(context, R.drawable.dashed_line) ?: throw IllegalStateException()
    private val topSpacing = context.resources.getDimension(R.dimen.spacing_large).toInt()
    private val bottomSpacing = context.resources.getDimension(R.dimen.spacing_default).toInt()
    private val sideSpacing = context.resources.getDimension(R.dimen.spacing_large).toInt()

    /**
     * The line's thickness is the drawable's intrinsic height, which is also the only bottom
     * offset reserved.
     */
    private fun getDividerHeight(): Int {
        return dashedLine.intrinsicHeight
    }

    private fun shouldDrawDivider(view: RecyclerView, position: Int): Boolean {
        // Without a layout manager the count is taken as 0, giving -1, so no row gets a divider.
        val lastItemIndex = (view.layoutManager?.itemCount ?: 0) - 1
        val lastItemOnPage = position == lastItemIndex

        // Position -1 is RecyclerView.NO_POSITION, for example for a view being removed, and the
        // last item never gets a line. With 5 items, lastItemIndex is 4, so only positions 0 to 3
        // reach the header check.
        return when {
            (position == -1) || position >= lastItemIndex -> false
            else -> {
                // View types are compared with the header layout id, so this relies on the adapter
                // using layout ids as view types. For example, position 2 gets no line if item 2
                // or item 3 is a header.
                val belowItemType = view.adapter?.getItemViewType(position + 1)
                val aboveItemType = view.adapter?.getItemViewType(position)
                ((aboveItemType != null && aboveItemType == R.layout.list_item_search_header)
                        || (belowItemType != null && belowItemType == R.layout.list_item_search_header)
                        || lastItemOnPage).not()
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Bottom is set only when a divider follows; top and sides are set for every row.
        if (shouldDrawDivider(parent, parent.getChildAdapterPosition(view))) {
            outRect.bottom = getDividerHeight()
        }
        outRect.top = topSpacing
        outRect.right = sideSpacing
        outRect.left = sideSpacing
    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // onDraw paints before the children, so the line sits beneath item content; only attached
        // children are visited.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            when {
                shouldDrawDivider(parent, parent.getChildAdapterPosition(child)) -> {
                    // The line starts at the child's bottom edge and spans its width; its bounds
                    // are bottomSpacing taller than the divider, e.g. 8 + 2 = 10 px for 8 px
                    // spacing and a 2 px drawable.
                    dashedLine.setBounds(
                        child.left,
                        child.bottom,
                        child.right,
                        child.bottom + bottomSpacing + getDividerHeight()
                    )
                    dashedLine.draw(c)
                }
            }
        }
    }
}
