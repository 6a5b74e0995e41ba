/*
 * Gates both of ViewPager's touch hooks on one flag, checked before the superclass runs.
 */
package pinch.nrcnext.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off; pages then change only through currentItem.
 */
class NRCViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * Enabled by default; a change affects only touch events that arrive afterwards.
     */
    private var swipingEnabled = true

    fun setSwipingEnabled(enabled: Boolean) {
        swipingEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When disabled, super is never called, so the pager neither intercepts its children's
        // touches nor starts a drag; children still receive their events.
        return swipingEnabled && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false also leaves touches that reach the pager itself unconsumed, so they go
        // back to its parent.
        return swipingEnabled && super.onTouchEvent(ev)
    }

}
