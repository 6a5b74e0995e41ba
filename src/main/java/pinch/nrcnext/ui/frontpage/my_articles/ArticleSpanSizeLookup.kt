/*
 * Tells the grid layout how many columns each adapter item spans, based on its view type.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import androidx.recyclerview.widget.GridLayoutManager

internal class ArticleSpanSizeLookup(private val spanCount: Int, private val fragment: NRCMyArticlesFragment) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return when (val viewType = fragment.adapter.getItemViewType(position)) {
            // These types fill a whole row, and unknown types throw rather than get a guessed
            // width.
            0, 1, 2, 4 -> spanCount
            // view type 3 takes a single grid cell
            3 -> 1
            else -> throw IllegalStateException("Unknown item view type: $viewType")
        }
    }
}
