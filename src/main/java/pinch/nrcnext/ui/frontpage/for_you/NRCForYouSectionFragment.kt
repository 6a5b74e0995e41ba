/*
 * Hosts the For You section, a pager of the three ForYouTab pages linked to a TabLayout, with
 * swiping turned off and pages supplied by NRCForYouSectionPagerAdapter. newInstance stores an
 * optional topic and a preselected tab in the arguments. The adapter reads the topic lazily, and
 * onViewCreated applies the tab once and then removes it. scrollToStart forwards to the visible
 * page's fragment when that fragment is a ReadingListItem.
 */
package pinch.nrcnext.ui.frontpage.for_you

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.twipemobile.nrcnext.R
import pinch.nrcnext.ui.frontpage.ReadingListItem
import pinch.nrcnext.view.NRCViewPager

class NRCForYouSectionFragment : Fragment(R.layout.for_you_section_fragment), ReadingListItem {

    private val adapter by lazy {
        // This is null when no arguments were set, which newInstance does exactly when it was
        // given a null topic.
        val preselectedTopic = arguments?.getLong(EXTRA_PRESELECTED_TOPIC)
        NRCForYouSectionPagerAdapter(
            preselectedTopic = preselectedTopic,
            fragmentManager = childFragmentManager,
            context = requireContext()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<NRCViewPager>(R.id.forYouSectionViewPager).apply {
            setSwipingEnabled(false)
        }

        requireView().findViewById<NRCViewPager>(R.id.forYouSectionViewPager).apply {
            adapter = this@NRCForYouSectionFragment.adapter
            // With three tabs this is 2, so every page stays attached alongside the current one.
            offscreenPageLimit = this@NRCForYouSectionFragment.adapter.count - 1
            requireView().findViewById<TabLayout>(R.id.forYouSectionTabLayout)
                .setupWithViewPager(this)
        }

        arguments?.let { bundle ->
            if (bundle.containsKey(EXTRA_PRESELECTED_TAB)) {
                val selectedPageIndex = bundle.getInt(EXTRA_PRESELECTED_TAB)
                requireView().findViewById<NRCViewPager>(R.id.forYouSectionViewPager).currentItem =
                    selectedPageIndex
                // The preselected tab is applied only once
                bundle.remove(EXTRA_PRESELECTED_TAB)
            }
        }
    }

    override fun scrollToStart() {
        val pager = requireView().findViewById<NRCViewPager>(R.id.forYouSectionViewPager)
        val currentFragment = adapter.getFragment(pager.currentItem)
        if (currentFragment is ReadingListItem) {
            currentFragment.scrollToStart()
        }
    }

    companion object {
        private const val EXTRA_PRESELECTED_TAB = "PRESELECTED_TAB"
        private const val EXTRA_PRESELECTED_TOPIC = "PRESELECTED_TOPIC"

        /**
         * A null topic leaves arguments unset, so no tab or topic is preselected; otherwise the
         * pager opens on MY_ARTICLES (index 0) with that topic.
         */
        fun newInstance(preselectedTopic: Long?): NRCForYouSectionFragment {
            return NRCForYouSectionFragment().apply {
                preselectedTopic?.let {
                    arguments = Bundle().apply {
                        putInt(EXTRA_PRESELECTED_TAB, ForYouTab.MY_ARTICLES.ordinal)
                        putLong(EXTRA_PRESELECTED_TOPIC, it)
                    }
                }
            }
        }
    }
}
