package pinch.nrcnext.extensions

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Stops a drag on a [RecyclerView] that scrolls along one axis only when the finger has
 * moved mostly along the other axis.
 */
internal class SingleScrollDirectionEnforcer : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
	private var scrollState = RecyclerView.SCROLL_STATE_IDLE
	private var initialX = 0
	private var initialY = 0
	private var deltaX = 0
	private var deltaY = 0
	/**
	 * -1 means no pointer is tracked, and findPointerIndex then gives -1, so moves are ignored.
	 */
	private var activePointerId = -1

	// Tracks the pointer's start position and movement; never intercepts the event
	override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
		when (event.actionMasked) {
			MotionEvent.ACTION_DOWN -> {
				activePointerId = event.getPointerId(0)
				// Adding 0.5 before truncating rounds non-negative coordinates to the nearest
				// pixel, so 12.6 becomes 13.
				initialX = (event.x + 0.5f).toInt()
				initialY = (event.y + 0.5f).toInt()
			}

			// A new finger becomes the tracked pointer and resets the start position.
			MotionEvent.ACTION_POINTER_DOWN -> {
				val actionIndex = event.actionIndex
				activePointerId = event.getPointerId(actionIndex)
				initialX = (event.getX(actionIndex) + 0.5f).toInt()
				initialY = (event.getY(actionIndex) + 0.5f).toInt()
			}

			MotionEvent.ACTION_MOVE -> {
				val pointerIndex = event.findPointerIndex(activePointerId)
				// The deltas freeze once dragging starts, so they hold the movement that began the
				// drag.
				if (pointerIndex >= 0 && scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
					val x = (event.getX(pointerIndex) + 0.5f).toInt()
					val y = (event.getY(pointerIndex) + 0.5f).toInt()
					deltaX = x - initialX
					deltaY = y - initialY
				}
			}
		}
		// Returning false keeps the RecyclerView's own touch handling; onTouchEvent is therefore
		// never called.
		return false
	}

	override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
		// Grab the old status and swap it for the new, then do what we need to do based on both
		val oldState = scrollState
		scrollState = newState
		// When a drag starts, stop the RecyclerView from scrolling if the finger's deltas
		// point along the axis it cannot scroll
		if (oldState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
			recyclerView.layoutManager?.let { layoutManager ->
				val scrollingHorizontally = layoutManager.canScrollHorizontally()
				val scrollingVertically = layoutManager.canScrollVertically()
				// This acts only when exactly one of the two flags is true. For a vertical list,
				// deltaX 30 against deltaY 10 stops the scroll.
				if (scrollingHorizontally != scrollingVertically && (scrollingHorizontally && Math.abs(deltaY) > Math.abs(deltaX)
						|| scrollingVertically && Math.abs(deltaX) > Math.abs(deltaY))) {
					recyclerView.stopScroll()
				}
			}
		}
	}

	override fun onTouchEvent(recyclerView: RecyclerView, event: MotionEvent) {}
	override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) {}
}
