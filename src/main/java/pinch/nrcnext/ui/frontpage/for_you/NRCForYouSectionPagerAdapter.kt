/*
 * Supplies the For You pager's pages: count and titles come from ForYouTab, and getItem maps each
 * tab ordinal to a new page fragment, giving only MY_ARTICLES the preselected topic.
 */
package pinch.nrcnext.ui.frontpage.for_you

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import pinch.nrcnext.ui.base.CachedPagerAdapter
import pinch.nrcnext.ui.frontpage.favorites.NRCFavoritesFragment
import pinch.nrcnext.ui.frontpage.history.NRCHistoryFragment
import pinch.nrcnext.ui.frontpage.my_articles.NRCMyArticlesFragment

class NRCForYouSectionPagerAdapter(
    private val preselectedTopic: Long?,
    fragmentManager: FragmentManager,
    private val context: Context
) : CachedPagerAdapter<Fragment>(fragmentManager) {
    override fun getCount(): Int {
        return ForYouTab.values().count()
    }

    override fun getPageTitle(position: Int): CharSequence {
        // A position outside 0 until 3 throws ArrayIndexOutOfBoundsException.
        return context.getString(ForYouTab.values()[position].getTitleRes())
    }

    override fun getItem(position: Int): Fragment {
        // A position matching no tab ordinal fails with IllegalStateException via error().
        return when (position) {
            ForYouTab.MY_ARTICLES.ordinal -> NRCMyArticlesFragment.newInstance(preselectedTopic)
            ForYouTab.MY_FAVOURITES.ordinal -> NRCFavoritesFragment.newInstance()
            ForYouTab.HISTORY.ordinal -> NRCHistoryFragment.newInstance()
            else -> error("Unknown item for position: $position")
        }
    }
}
