/*
 * Finds a ViewPager2 page's fragment by the "f" plus item id tag that FragmentStateAdapter gives
 * it, returning null when none exists yet.
 */
package pinch.nrcnext.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter

fun FragmentStateAdapter.getFragmentAtPositionWithFragmentManager(
    fragmentManager: FragmentManager,
    position: Int
): Fragment? = fragmentManager.findFragmentByTag("f${getItemId(position)}")
