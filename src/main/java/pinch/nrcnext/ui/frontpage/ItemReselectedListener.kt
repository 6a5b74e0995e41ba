/*
 * Adapts a Kotlin lambda to the bottom navigation reselection listener and hands each reselected
 * menu item straight to it.
 */
package pinch.nrcnext.ui.frontpage

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView

internal class ItemReselectedListener(private val callback: (MenuItem) -> Unit) : BottomNavigationView.OnNavigationItemReselectedListener {
    override fun onNavigationItemReselected(item: MenuItem) = callback(item)
}
