/*
 * Interpolates a RectF for an animator by moving each edge linearly with the fraction and writing
 * the result into the rectangle given to the constructor, so every frame gets that same mutated
 * instance back.
 */
package pinch.nrcnext.ui.frontpage.reader

import android.animation.TypeEvaluator
import android.graphics.RectF

class RectFEvaluator(private var reuseRect: RectF) : TypeEvaluator<RectF> {
    override fun evaluate(fraction: Float, startValue: RectF, endValue: RectF): RectF {
        // With fraction 0.25, a start left of 0 and an end left of 100, left becomes 0 + 0.25 *
        // 100 = 25; the other edges follow the same formula.
        val left = startValue.left + fraction * (endValue.left - startValue.left)
        val top = startValue.top + fraction * (endValue.top - startValue.top)
        val right = startValue.right + fraction * (endValue.right - startValue.right)
        val bottom = startValue.bottom + fraction * (endValue.bottom - startValue.bottom)
        var result: RectF? = reuseRect
        if (result != null) {
            // Indexed assignment calls RectF.set(left, top, right, bottom) on the reused
            // rectangle.
            result[left, top, right] = bottom
            if (result != null) {
                return result
            }
        }
        result = RectF(left, top, right, bottom)
        return result
    }
}
