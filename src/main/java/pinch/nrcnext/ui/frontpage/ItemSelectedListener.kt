/*
 * Adapts a Kotlin lambda to the bottom navigation selection listener; the lambda's Boolean result
 * becomes the listener's return value.
 */
package pinch.nrcnext.ui.frontpage

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView

internal class ItemSelectedListener(private val callback: (MenuItem) -> Boolean) : BottomNavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem) = callback(item)
}
