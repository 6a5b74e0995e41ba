/*
 * Attaches and detaches a SingleScrollDirectionEnforcer as both touch and scroll listener. The
 * enforcer is kept in a view tag so release removes the same instance. Also scrolls a linearly
 * laid out list back to its first item.
 */
package pinch.nrcnext.extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R

fun RecyclerView.enforceSingleScrollDirection() {
	val enforcer = SingleScrollDirectionEnforcer()
	addOnItemTouchListener(enforcer)
	addOnScrollListener(enforcer)
	setTag(R.id._single_scroll_direction_enforcer_tag, enforcer)
}

fun RecyclerView.releaseSingleScrollDirection() {
	(getTag(R.id._single_scroll_direction_enforcer_tag) as? SingleScrollDirectionEnforcer)?.also {
		removeOnItemTouchListener(it)
		removeOnScrollListener(it)
	}
}

/**
 * Smoothly scrolls to the start of all items in a [RecyclerView].
 * Only a [LinearLayoutManager] is supported.
 */
fun RecyclerView.smoothScrollToStart() {
	val lm = layoutManager as? LinearLayoutManager ?:
	throw UnsupportedOperationException("Currently only LinearLayoutManager is supported")
	// Any fully visible item past 0 sends a plain scroll to 0. The offset branch below runs only
	// when item 0 is itself fully visible or nothing is fully visible (-1).
	if (lm.findFirstCompletelyVisibleItemPosition() > 0) {
		smoothScrollToPosition(0)
		return
	}
	val firstPosition = lm.findFirstVisibleItemPosition()
	when {
		firstPosition == 0 -> {
			val firstView = getChildAt(firstPosition)
			// Child 0 is item 0 here. A top of -40, for example, scrolls by -40, moving the view
			// back 40 px so it aligns with the start.
			val amount = if (lm.orientation == RecyclerView.VERTICAL) firstView.top else firstView.left
			smoothScrollBy(0, amount)
		}
		firstPosition != RecyclerView.NO_POSITION ->
			smoothScrollToPosition(0)
	}
}
