/*
 * Draws a drop shadow along the top of a scrolling view, with an opacity that grows as the view
 * scrolls. The target's type picks a strategy once, at construction. A RecyclerView draws the
 * shadow in place, while a NestedScrollView or WebView translates the canvas by the stored offset.
 * Each scroll update goes through setScrollOffset, which changes the strategy's offset and then
 * recomputes alpha from it. setShadowBounds sizes the drawable that drawShadow paints.
 */
package pinch.nrcnext.view.scroll

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.webkit.WebView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.math.MathUtils
import androidx.core.widget.NestedScrollView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R
import kotlin.math.max

class ScrollShadowHelper(target: View) {

    /**
     * The drawable starts fully transparent, and a missing drawable throws. shadowStrategy reads
     * it while it is built, so in practice it loads during construction.
     */
    private val shadowDrawableHolder = lazy(LazyThreadSafetyMode.NONE) {
        AppCompatResources.getDrawable(target.context, R.drawable.dropdown_shadow)?.apply {
            alpha = 0
        } ?: throw IllegalArgumentException()
    }

    /**
     * Only RecyclerView, NestedScrollView and WebView targets are accepted; any other type throws
     * at construction.
     */
    private val shadowStrategy = when (target) {
        is RecyclerView -> ShadowStrategy.DrawableStrategy(shadowDrawable)
        is NestedScrollView, is WebView -> ShadowStrategy.TranslatedStrategy(shadowDrawable)
        else -> throw IllegalArgumentException("$target is not a supported view type")
    }

    private val interpolator = FastOutSlowInInterpolator()

    // Fades the shadow in over the first four shadow heights of scrolling.
    private fun updateShadowAlpha(scrollOffset: Int) {
        val height = shadowDrawable.intrinsicHeight * 4

        // Example: an intrinsic height of 10 gives 40. Offset 0 clamps to 40, a fraction of 1 and
        // alpha 0. Offset 40 or more gives 0, a fraction of 0 and alpha 255.
        val offsetY = MathUtils.clamp(height - scrollOffset, 0, height)

        val progress = 1 - interpolator.getInterpolation(offsetY / height.toFloat())

        shadowDrawable.alpha = (255 * progress).toInt()
    }

    fun drawShadow(canvas: Canvas) {
        shadowStrategy.drawShadow(canvas)
    }

    /**
     * Only the new width is used; the shadow is as tall as the drawable's intrinsic height and is
     * anchored at the top.
     */
    fun setShadowBounds(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        shadowDrawable.setBounds(0, 0, width, shadowDrawable.intrinsicHeight)
    }

    /**
     * The argument means different things per strategy: it is a delta that adds up for a
     * RecyclerView and an absolute offset for the other views.
     */
    fun setScrollOffset(scrollOffset: Int) {
        shadowStrategy.scrollBy(scrollOffset)

        updateShadowAlpha(shadowStrategy.getScrollOffset())
    }

    private val shadowDrawable: Drawable
        get() = shadowDrawableHolder.value

    private sealed class ShadowStrategy {

        class DrawableStrategy(private val drawable: Drawable) : ShadowStrategy() {

            private var offset = 0

            override fun drawShadow(canvas: Canvas) {
                drawable.draw(canvas)
            }

            override fun getScrollOffset(): Int {
                return offset
            }

            /**
             * Adds up deltas and floors the total at zero; for example, offset 5 plus a delta of
             * -20 gives 0.
             */
            override fun scrollBy(offsetBy: Int) {
                setOffset(
                    max(
                        0,
                        getScrollOffset().plus(offsetBy)
                    )
                )
            }

            fun setOffset(offset: Int) {
                this.offset = offset
            }

        }

        class TranslatedStrategy(private val drawable: Drawable) : ShadowStrategy() {

            private var offset = 0

            override fun drawShadow(canvas: Canvas) {
                // save and restoreToCount keep this translation out of any drawing that comes
                // after the shadow.
                val checkPoint = canvas.save()

                canvas.translate(0f, getScrollOffset().toFloat())

                drawable.draw(canvas)

                canvas.restoreToCount(checkPoint)
            }

            override fun getScrollOffset(): Int {
                return offset
            }

            /**
             * Takes the value as an absolute position rather than a delta and clamps negative
             * values to zero.
             */
            override fun scrollBy(offsetBy: Int) {
                setOffset(
                    max(
                        0,
                        offsetBy
                    )
                )
            }

            fun setOffset(offset: Int) {
                this.offset = offset
            }

        }

        abstract fun scrollBy(offsetBy: Int)

        abstract fun drawShadow(canvas: Canvas)

        abstract fun getScrollOffset(): Int

    }

}
