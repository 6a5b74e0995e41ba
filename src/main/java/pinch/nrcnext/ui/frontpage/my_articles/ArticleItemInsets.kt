/*
 * Maps an adapter position to horizontal insets chosen by the view type of the item at that
 * position.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import android.graphics.Rect

internal class ArticleItemInsets(
    private val smallInset: Int,
    private val largeInset: Int,
    private val fragment: NRCMyArticlesFragment) : (Int) -> Rect {

    override fun invoke(position: Int): Rect {
        // For example, view type 3 with largeInset 24 gives Rect(24, 0, 24, 0); top and bottom
        // stay 0, and any other type throws.
        return when (fragment.adapter.getItemViewType(position)) {
            1, 2 -> {
                Rect(smallInset, 0, smallInset, 0)
            }
            3 -> {
                Rect(largeInset, 0, largeInset, 0)
            }
            else -> throw IllegalStateException("Unknown item at position: $position")
        }
    }
}
