/*
 * View helpers for touch areas, recursive child traversal, visibility, background colors, margins
 * and clearable radio groups. makeClearable walks the group with the recursive forEach and gives
 * every RadioButton it finds a ClearOnTouchAction touch listener. That listener clears the group
 * when an already checked button is touched.
 */
package pinch.nrcnext.extensions

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun View.enlargeTouchAreaBy(pixels: Int) {
    // The work is posted to the parent so the hit rect reflects laid-out bounds; if there is no
    // View parent, nothing happens. For example, pixels 10 turns a hit rect of (0,0,40,40) into
    // (-10,-10,50,50) in parent coordinates. The parent holds only one TouchDelegate, so enlarging
    // a sibling afterwards replaces this one.
    with(parent as? View) {
        this?.post(
            object : Runnable {
                override fun run() {
                    val touchArea =
                        Rect().apply {
                            this@enlargeTouchAreaBy.getHitRect(this)
                            top -= pixels
                            bottom += pixels
                            left -= pixels
                            right += pixels
                        }

                    this@with?.let { view ->
                        view.touchDelegate = TouchDelegate(touchArea, this@enlargeTouchAreaBy)
                    }
                }
            },
        )
    }
}

fun ViewGroup.forEach(action: (View) -> Unit) {
    // Traversal is depth-first and pre-order: each child is passed to action before its own
    // descendants.
    for (i in 0 until childCount) {
        val child: View = getChildAt(i)
        action.invoke(child)
        (child as? ViewGroup)?.forEach(action)
    }
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

// Lets a checked radio button be unchecked by touching it again
@SuppressLint("ClickableViewAccessibility")
fun RadioGroup.makeClearable(onClear: (radioButton: RadioButton) -> Unit) {
    forEach(ClearOnTouchAction(this, onClear))
}

fun View.setBackgroundColorRes(
    @ColorRes color: Int,
) {
    setBackgroundColor(color.let { ContextCompat.getColor(context, it) })
}

fun View.setInvisible(invisible: Boolean) {
    // INVISIBLE keeps the view's layout space, unlike setVisible, which hides with GONE.
    visibility =
        when (invisible) {
            true -> View.INVISIBLE
            false -> View.VISIBLE
        }
}

fun View.setMargin(
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
) {
    // Throws ClassCastException if the layout params are not margin params; assigning them back
    // requests a new layout.
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.setMargins(left, top, right, bottom)
    layoutParams = lp
}

fun View.setVisible(visible: Boolean) {
    visibility =
        when (visible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
}

private class ClearOnTouchAction(
    private val group: RadioGroup,
    private val onClear: (radioButton: RadioButton) -> Unit,
) : (View) -> Unit {
    /**
     * The listener returns the checked state read before clearing. Touching a checked button
     * clears the group, calls onClear and consumes the event; touching an unchecked one returns
     * false, so normal handling checks it.
     */
    override fun invoke(item: View) {
        (item as? RadioButton)?.let { button ->
            button.setOnTouchListener { _, _ ->

                button.isChecked.also {
                    if (it) {
                        group.clearCheck()
                        onClear(button)
                    }
                }
            }
        }
    }
}
