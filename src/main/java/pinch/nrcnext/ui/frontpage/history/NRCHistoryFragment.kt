/*
 * Shows the reading history as a grid of cards with a week picker, fed by WeeksHistoryViewModel.
 * onViewCreated builds the RecyclerView first, then observes three LiveData streams: cards, weeks
 * and load state. Cards and load state both call setUiState, so the progress bar, refresh spinner
 * and error text reflect both, whichever emits last. Scrolling reports the first visible position
 * to the view model for paging, pull-to-refresh reloads, and adapter callbacks route article,
 * options and week events back through this fragment. The inner helpers all branch on the
 * adapter's view types 0, 1 and 2, so these numbers must stay in step.
 */
package pinch.nrcnext.ui.frontpage.history

import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.ViewIds
import app.resource.Resource
import app.resource.Status
import app.tracking.AnalyticsTracker
import app.ui.util.OptionsDialogPositioner
import com.twipemobile.nrcnext.R
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.isTablet
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.smoothScrollToStart
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.model.content.WeeksWithFilterState as NRCWeeksWithFilterState
import pinch.nrcnext.ui.article.NRCArticlePagerActivity
import pinch.nrcnext.ui.frontpage.ReadingListItem
import pinch.nrcnext.ui.frontpage.for_you.ForYouDividerDecoration
import pinch.nrcnext.ui.frontpage.history.options.HistoryOptionsDialog
import pinch.nrcnext.ui.frontpage.history.weeks.WeekListAdapter
import pinch.nrcnext.ui.news.HorizontalDivider

class NRCHistoryFragment : Fragment(R.layout.fragment_history), ReadingListItem {

    /**
     * Assigned by the inject call in onCreate, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Built lazily, on first use from onViewCreated.
     */
    private val historyAdapter by lazy {
        // Method references send item taps, options requests and week selection or deselection
        // from the adapter, and from the nested week list, back into this fragment.
        HistoryAdapter(::navigateToArticle, ::showArticleOptions, ::deselectWeek, WeekListAdapter(::onWeekSelected))
    }

    /**
     * Scoped to this fragment and built by HistoryViewModelFactory, so it survives configuration
     * changes but not removal of the fragment.
     */
    private val historyViewModel by viewModels<WeeksHistoryViewModel> {
        HistoryViewModelFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and before any view exists, so injected fields are ready for
        // onViewCreated.
        NRCApp.appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and layout manager must be attached before the observers below start
        // submitting data.
        setupRecyclerView()

        view.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener {
            historyViewModel.reloadHistory()
        }
        historyViewModel.getCards().observe(viewLifecycleOwner) { resource ->
            // Idle (cleared) cards keep the list on screen until the new page arrives.
            if (resource.status == Status.Success) historyAdapter.submitList(resource.data)
            // The load state may still be null here; setUiState then hides the progress bar,
            // spinner and error text.
            setUiState(historyViewModel.getLoadState().value, resource)
        }
        historyViewModel.getWeeks().observe(viewLifecycleOwner) { resource ->
            if (resource.status == Status.Success) historyAdapter.submitWeeks(resource.data.orEmpty())
        }
        // Reads the current cards, so the indicators stay right in whichever order the two streams
        // emit.
        historyViewModel.getLoadState().observe(viewLifecycleOwner) { status ->
            setUiState(status, historyViewModel.getCards().value)
        }
    }

    override fun scrollToStart() {
        requireView().findViewById<RecyclerView>(ViewIds.historyRecyclerView).smoothScrollToStart()
    }

    /**
     * Example: Idle with no cards shows only the progress bar; Idle with 5 cards shows only the
     * refresh spinner; Error with cards sets the message but keeps it hidden.
     */
    private fun setUiState(status: Status?, cards: Resource<List<NRCHistoryItem>>?) {
        // A load with no cards yet shows the progress bar, a load over cards the refresh spinner.
        val noCards = cards?.data.isNullOrEmpty()
        requireView().findViewById<ProgressBar>(ViewIds.historyProgressBar).setVisible(status == Status.Idle && noCards)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = status == Status.Idle && !noCards
        // Any non-error status sets null text, which clears an earlier message.
        requireView().findViewById<TextView>(ViewIds.historyErrorMessage).text = (status as? Status.Error)?.throwable?.message
        requireView().findViewById<TextView>(ViewIds.historyErrorMessage).setVisible(status is Status.Error && noCards)
    }

    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.historyRecyclerView)
        // With a span count of 2, type-1 items sit two per row, while types 0 and 2 take the full
        // width.
        val spanCount = resources.getInteger(R.integer.favorites_columns)
        val layoutManager = GridLayoutManager(requireContext(), spanCount)
        layoutManager.spanSizeLookup = HistorySpanSizeLookup(spanCount)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = historyAdapter
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // getDrawable can return null, so the missing resource fails here with its ID in hex.
        val divider = AppCompatResources.getDrawable(requireContext(), R.drawable.news_article_divider)
            ?: throw Resources.NotFoundException("Drawable resource ID " + Integer.toHexString(R.drawable.news_article_divider))
        // The horizontal divider and its side offsets are limited to type-1 items by the
        // predicate.
        recyclerView.addItemDecoration(HorizontalDivider(
            divider,
            ItemOffsetProvider(
                requireContext().isTablet(),
                resources.getDimensionPixelSize(R.dimen.news_article_horizontal_spacing_half),
                resources.getDimensionPixelSize(R.dimen.news_article_horizontal_spacing)
            ),
            { position -> historyAdapter.getItemViewType(position) == 1 }
        ))
        // Type-2 rows get a divider, and their provider always hands back the same empty Rect.
        recyclerView.addItemDecoration(ForYouDividerDecoration(
            divider,
            FixedRectProvider(Rect()),
            { position -> historyAdapter.getItemViewType(position) == 2 }
        ))
        // Paging follows scrolling, not adapter binding.
        recyclerView.addOnScrollListener(WeekScrollListener(layoutManager))
    }

    private fun navigateToArticle(historyListItem: NRCHistoryItem.HistoryListItem) {
        NRCArticlePagerActivity.startArticle(
            requireActivity(),
            ArticleTarget.fromHistory(historyListItem.article.articleEntity)
        )
    }

    private fun showArticleOptions(historyListItem: NRCHistoryItem.HistoryListItem, anchor: View) {
        HistoryOptionsDialog.newInstance(
            historyListItem.article.articleEntity.articleId,
            historyListItem.article.isFavorite,
            OptionsDialogPositioner.computeOptionsPosition(anchor)
        ).show(childFragmentManager, HistoryOptionsDialog::class.java.name)
    }

    private fun deselectWeek() {
        historyViewModel.clearFolderSelection()
    }

    private fun onWeekSelected(state: NRCWeeksWithFilterState) {
        historyViewModel.selectWeek(state)
    }

    /**
     * Any view type other than 0, 1 or 2 throws, so a new adapter type must be added here.
     */
    private inner class HistorySpanSizeLookup(private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return when (val viewType = historyAdapter.getItemViewType(position)) {
                0, 2 -> spanCount
                1 -> 1
                else -> throw IllegalStateException("Unknown item view type: $viewType")
            }
        }
    }

    private inner class ItemOffsetProvider(
        private val useFirstOffset: Boolean,
        private val firstOffset: Int,
        private val secondOffset: Int
    ) : (Int) -> Rect {

        /**
         * Only type-1 positions have offsets; any other type throws.
         */
        override fun invoke(position: Int): Rect {
            return when (historyAdapter.getItemViewType(position)) {
                1 -> getItemOffsets(position)
                else -> throw IllegalStateException("Unknown item at position: $position")
            }
        }

        private fun getItemOffsets(position: Int) : Rect {
            // Tablets use the half spacing, other devices the full spacing, on both left and
            // right, with zero top and bottom.
            val offset = if (useFirstOffset) firstOffset else secondOffset
            return Rect(offset, 0, offset, 0)
        }
    }

    private inner class WeekScrollListener(
        private val layoutManager: GridLayoutManager
    ) : RecyclerView.OnScrollListener() {
        /**
         * This also fires with dx and dy at 0 after a layout pass, and an empty list yields
         * RecyclerView.NO_POSITION (-1).
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // get the current first visible item by getting the start of the layout manager
            historyViewModel.loadNextPage(layoutManager.findFirstVisibleItemPosition())
        }
    }

    private class FixedRectProvider(private val rect: Rect) : (Int) -> Rect {
        /**
         * The same Rect instance is returned for every position.
         */
        override fun invoke(position: Int) = rect
    }

    companion object {
        fun newInstance() = NRCHistoryFragment()
    }
}
