/*
 * Hands back the same fragment it was built with each time it is invoked.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import androidx.fragment.app.Fragment

@Suppress("NOTHING_TO_INLINE")
internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
