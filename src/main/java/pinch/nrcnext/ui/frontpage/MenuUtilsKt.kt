/*
 * Finds a menu item's position by scanning from index 0 with ==, so the third item gives 2, and
 * throws IllegalArgumentException when the item is absent.
 */
package pinch.nrcnext.ui.frontpage

import android.view.Menu
import android.view.MenuItem

fun Menu.indexOfMenuItem(item: MenuItem): Int = findItemIndex(item)

private fun Menu.findItemIndex(item: MenuItem): Int {
    for (i in 0 until size()) {
        if (getItem(i) == item) {
            return i
        }
    }
    throw IllegalArgumentException("Item not found in menu")
}
