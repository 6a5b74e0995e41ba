package pinch.nrcnext.ui.frontpage.history

import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pinch.nrcnext.R
import pinch.nrcnext.model.content.NRCWeeksWithFilterState

class NRCHistoryFragment : Fragment(R.layout.fragment_history) {

    /**
     * Built lazily because requireContext() throws until the fragment is attached.
     */
    private val historyAdapter by lazy {
        HistoryAdapter(requireContext(), ::navigateToArticle, ::showArticleOptions, ::deselectWeek)
    }

    private val historyViewModel by viewModels<HistoryViewModel> {
        HistoryViewModelFactory()
    }

    private fun navigateToArticle(historyListItem: NRCHistoryItem.HistoryListItem) {

        val url = historyListItem.articleLink
        val hidden = historyListItem.isHidden
        if (url != null) {
            findHiddenArticlesNavController()?.let {
                // The share URL is used only for hidden items.
                val fragmentDirections =
                    HiddenArticlesDirections.actionHiddenArticlesToArticleDetail(
                        historicArticleUrl = url,
                        useShareUrl = hidden,
                        premiumArticle = false
                    )
                it.navigate(fragmentDirections, getDefaultNavOptions())
            }
        }
    }

    private fun showArticleOptions(historyListItem: NRCHistoryItem.HistoryListItem, anchor: View) {
        val parts = historyListItem.articleLink?.split('/')
        // split always returns at least one element, so only a null link gives no menu. Hidden
        // items list the article action before the hide action.
        val direction = when {
                parts.isNullOrEmpty() -> null
                historyListItem.isHidden -> ArticlePopupMenu.Direction.ARTICLE_THEN_HIDE
                else -> ArticlePopupMenu.Direction.HIDE_THEN_ARTICLE
            }
        direction?.let {
            ArticlePopupMenu(
                it,
                "http://www.newspaper.example/share/$id",
                historyListItem.title,
                ArticlePopupMenu.ShowHideBuilder().action("Verberg artikel op deze dag") { todo() },
                historyListItem.articleMetaData,
                anchor
            ).show()
        }
    }

    private fun todo() {

    }

    private fun deselectWeek() {
        activity?.let {
            DeselectDateDialogFragment().show(it.supportFragmentManager, "whatever")
        }
    }

    private fun onWeekSelected(state: NRCWeeksWithFilterState) {
        activity?.let {
            SelectDateDialogFragment.newInstance(state).show(it.supportFragmentManager, "whatever")
        }
    }

    private inner class HistorySpanSizeLookup(private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Rows use view types 0 and 2 to span the full width and type 1 to fill one column.
            // Any other type throws, so a new view type needs a case here.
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

        override fun invoke(position: Int): Rect {
            // Offsets exist only for view type 1. Any other type throws, so use this provider only
            // where every position is type 1.
            return when (historyAdapter.getItemViewType(position)) {
                1 -> getItemOffsets(position)
                else -> throw IllegalStateException("Unknown item at position: $position")
            }
        }

        private fun getItemOffsets(position: Int) : Rect {
            // Only left and right get padding. For example, firstOffset 8 gives Rect(8, 0, 8, 0).
            val offset = if (useFirstOffset) firstOffset else secondOffset
            return Rect(offset, 0, offset, 0)
        }
    }

    private inner class WeekScrollListener(
        private val layoutManager: GridLayoutManager
    ) : RecyclerView.OnScrollListener() {
        /**
         * This runs on every scroll event, horizontal or vertical. With no visible item the
         * position is RecyclerView.NO_POSITION (-1).
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // get the current first visible item by getting the start of the layout manager
            historyViewModel.setFirstVisibleColumn(layoutManager.findFirstVisibleItemPosition())
        }
    }

    /**
     * Every position gets the same Rect instance, so changing it changes all of them.
     */
    private class FixedRectProvider(private val rect: Rect) : (Int) -> Rect {
        override fun invoke(position: Int) = rect
    }

}
