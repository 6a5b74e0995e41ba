/*
 * Fragment pager adapter that keeps its own map from page position to the live fragment, so
 * callers can reach a page's fragment directly. Entries are added as pages are instantiated and
 * dropped as they are destroyed.
 */
package pinch.nrcnext.ui.base

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import androidx.collection.SparseArrayCompat

// Behavior 1: only the current fragment is resumed
abstract class CachedPagerAdapter<out T : Fragment>(fm : FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
{
    /**
     * Holds only the currently instantiated pages, keyed by position, with an initial capacity of
     * three.
     */
    private val fragments : SparseArrayCompat<T> = SparseArrayCompat(3)

    override fun destroyItem(container : ViewGroup, position : Int, `object` : Any)
    {
        super.destroyItem(container, position, `object`)
        // Uses the same position key that instantiateItem stored under.
        fragments.remove(position)
    }

    override fun instantiateItem(container : ViewGroup, position : Int) : Any
    {
        val fragment = super.instantiateItem(container, position) as T
        // Records the fragment even when the superclass hands back an existing instance, so the
        // map stays current.
        fragments.put(position, fragment)
        return fragment
    }

    /**
     * Only positions that have passed instantiateItem and not yet destroyItem are present in the
     * map.
     */
    fun getFragment(position : Int) : T
    {
        return fragments.get(position) as T
    }
}
