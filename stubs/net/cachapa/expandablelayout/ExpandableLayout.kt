// Stand-in for net.cachapa:expandable-layout's ExpandableLayout (not served): a FrameLayout that collapses and expands its height, animated, with the members this app calls.
package net.cachapa.expandablelayout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.twipemobile.nrcnext.R
import kotlin.math.roundToInt

class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The library's states, passed to the listener with each expansion step. */
    object State {
        const val COLLAPSED = 0
        const val COLLAPSING = 1
        const val EXPANDING = 2
        const val EXPANDED = 3
    }

    fun interface OnExpansionUpdateListener {
        fun onExpansionUpdate(expansionFraction: Float, state: Int)
    }

    private var duration: Long
    private var expansion: Float
    private var state: Int
    private var listener: OnExpansionUpdateListener? = null
    private var animator: ValueAnimator? = null

    init {
        // Only el_duration and el_expanded are read here; the library's ExpandableLayout also
        // reads el_orientation and el_parallax, which this stub ignores.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout)
        duration = a.getInt(R.styleable.ExpandableLayout_el_duration, DEFAULT_DURATION).toLong()
        expansion = if (a.getBoolean(R.styleable.ExpandableLayout_el_expanded, false)) 1f else 0f
        a.recycle()
        state = if (expansion == 0f) State.COLLAPSED else State.EXPANDED
        visibility = if (state == State.COLLAPSED) GONE else VISIBLE
    }

    val isExpanded: Boolean
        get() = state == State.EXPANDING || state == State.EXPANDED

    fun setOnExpansionUpdateListener(listener: OnExpansionUpdateListener?) {
        this.listener = listener
    }

    fun toggle() {
        setExpanded(!isExpanded)
    }

    fun setExpanded(expand: Boolean, animate: Boolean = true) {
        if (expand == isExpanded) return
        val target = if (expand) 1f else 0f
        animator?.cancel()
        if (animate) {
            state = if (expand) State.EXPANDING else State.COLLAPSING
            animator = ValueAnimator.ofFloat(expansion, target).apply {
                duration = this@ExpandableLayout.duration
                addUpdateListener { setExpansion(it.animatedValue as Float) }
                start()
            }
        } else {
            setExpansion(target)
        }
    }

    private fun setExpansion(value: Float) {
        // The animator's first frame repeats the current value; it must not reset the state.
        if (value == expansion) return
        val delta = value - expansion
        state = when {
            value == 0f -> State.COLLAPSED
            value == 1f -> State.EXPANDED
            delta < 0 -> State.COLLAPSING
            delta > 0 -> State.EXPANDING
            else -> state
        }
        visibility = if (state == State.COLLAPSED) GONE else VISIBLE
        expansion = value
        requestLayout()
        listener?.onExpansionUpdate(value, state)
    }

    /** Children measure at full size; the layout shows the expanded fraction of their height. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the height is scaled here; the library scales the width instead when el_orientation
        // is horizontal, and it shifts children when el_parallax is set.
        setMeasuredDimension(measuredWidth, (measuredHeight * expansion).roundToInt())
    }

    companion object {
        private const val DEFAULT_DURATION = 300
    }
}
