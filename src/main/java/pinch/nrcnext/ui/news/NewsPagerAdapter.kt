package pinch.nrcnext.ui.news

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import pinch.nrcnext.extensions.getFragmentAtPositionWithFragmentManager
import pinch.nrcnext.model.api.NRCFeedSection

class NewsPagerAdapter(private val containerFragment: Fragment) : FragmentStateAdapter(containerFragment) {

    private var sections = listOf<NRCFeedSection>()

    override fun createFragment(position: Int): Fragment {
        // A section without a url is passed on as an empty string.
        return NRCNewsFragment.newInstance(
            sections[position].title,
            sections[position].url.orEmpty()
        )
    }

    override fun getItemCount(): Int = sections.size

    fun findFragmentByPosition(position: Int) = getFragmentAtPositionWithFragmentManager(containerFragment.childFragmentManager, position)

    fun setSections(value: List<NRCFeedSection>) {
        this.sections = value
        // Replacing the list rebinds every page. Pages are keyed by section (see getItemId), so a
        // section that moved or left does not keep another section's page.
        notifyDataSetChanged()
    }

    // findFragmentByPosition may ask before the sections came: no section, no page
    override fun getItemId(position: Int): Long = sections.getOrNull(position)?.hashCode()?.toLong() ?: RecyclerView.NO_ID

    override fun containsItem(itemId: Long): Boolean = sections.any { it.hashCode().toLong() == itemId }

    fun getPageTitle(position: Int): CharSequence {
        return sections[position].title
    }
}
