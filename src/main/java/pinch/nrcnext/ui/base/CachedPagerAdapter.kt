package pinch.nrcnext.ui.base

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.s

import e.d.h_2

// Behavior 1: only the current fragment is resumed
abstract class CachedPagerAdapter<out T : Fragment>(fm : FragmentManager) : s(fm, 1)
{
    private val fragments : h_2<T> = h_2(3)

    override fun a(container : ViewGroup, position : Int, `object` : Any)
    {
        super.a(container, position, `object`)
        // Uses the same position key that h stored under.
        fragments.n(position)
    }

    override fun h(container : ViewGroup, position : Int) : Any
    {
        // Unchecked generic cast; a fragment of another type fails only where T is used.
        val fragment = super.h(container, position) as T
        // This position is the key getFragment reads back.
        fragments.l(position, fragment)
        return fragment
    }

    fun getFragment(position : Int) : T
    {
        return fragments.f(position)
    }
}
