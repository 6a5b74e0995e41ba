/*
 * Returns the same Rect instance for every position it is asked about.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import android.graphics.Rect

internal class ConstantRectProvider(private val rect: Rect) : (Int) -> Rect {

    override fun invoke(position: Int): Rect {
        return rect
    }
}
