/*
 * Shows the sections of one news category as tabs over a ViewPager2. The category comes from a
 * fragment argument, which also builds the view model. The view model's sections fill the pager
 * adapter, and TabLayoutMediator names each tab from the adapter's page titles. scrollToStart
 * passes on to the page currently shown.
 */
package pinch.nrcnext.ui.news

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.twipemobile.nrcnext.R
import pinch.nrcnext.model.api.NRCFeedSection
import app.resource.Resource
import app.resource.Status
import pinch.nrcnext.ui.frontpage.ReadingListItem
import app.ui.util.FragmentArgs.fragmentArgument
import timber.log.Timber

class NRCNewsSectionPagerFragment : Fragment(R.layout.fragment_news_pager), ReadingListItem {
    /**
     * Must be set through newInstance before the view model is first read, because its factory
     * uses this value.
     */
    private var sectionType: NewsCategory by fragmentArgument()

    private val viewModel: NewsViewModel by viewModels { NewsViewModelFactory(sectionType) }

    private lateinit var adapter: NewsPagerAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = NewsPagerAdapter(this)
        requireView().findViewById<ViewPager2>(R.id.newsSectionViewPager).adapter = adapter
        // Keeps one page on each side of the current page alive.
        requireView().findViewById<ViewPager2>(R.id.newsSectionViewPager).offscreenPageLimit = 1

        TabLayoutMediator(
            requireView().findViewById(R.id.newsSectionTabLayout),
            requireView().findViewById(R.id.newsSectionViewPager)
        ) { tab, position ->
            tab.text = adapter.getPageTitle(position)
        }.attach()

        viewModel.sections.observe(viewLifecycleOwner) {
            handleFeedSectionsChanged(it)
        }
    }

    /**
     * Idle and other statuses leave the pager unchanged. A success without data is ignored too,
     * and errors are only logged.
     */
    private fun handleFeedSectionsChanged(resource: Resource<List<NRCFeedSection>>?) = when (val status = resource?.status) {
        // Leave the content alone so that the user keeps seeing what was already shown
        Status.Idle -> Unit
        Status.Success -> {
            resource?.data?.let {
                adapter.setSections(it)
            }
        }
        is Status.Error -> {
            Timber.e(status.throwable)
        }
        else -> Unit
    }

    override fun scrollToStart() {
        // Does nothing when the current page is missing or is not a ReadingListItem.
        val fragment = adapter.findFragmentByPosition(requireView().findViewById<ViewPager2>(R.id.newsSectionViewPager).currentItem) as? ReadingListItem
        fragment?.scrollToStart()
    }

    companion object {
        fun newInstance(sectionType: NewsCategory) = NRCNewsSectionPagerFragment().also {
            it.sectionType = sectionType
        }
    }
}
