/*
 * Gives the adapter positions currently on screen; with no visible items both ends are
 * NO_POSITION, giving -1..-1.
 */
package pinch.nrcnext.extensions

import androidx.recyclerview.widget.LinearLayoutManager

val LinearLayoutManager.visibleItemRange: IntRange
    get() {
        val firstVisibleItem = findFirstVisibleItemPosition()
        val lastVisibleItem = findLastVisibleItemPosition()
        return firstVisibleItem..lastVisibleItem
    }
