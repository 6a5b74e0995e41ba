/*
 * Shows one news section from NewsViewModel2. Its items fill NewsAdapter with either the landscape
 * or the portrait arrangement. Its status, together with whether any items are loaded, decides
 * among the refresh spinner, the full-screen progress bar and the error layout. Pull to refresh
 * and the retry button both call refresh. Tapping an item opens the article pager, or plays the
 * item in the app-wide player when it is a podcast; the options button opens OptionsDialog placed
 * next to the tapped view.
 */
package pinch.nrcnext.ui.news

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.resource.Resource
import app.resource.Status
import app.tracking.AnalyticsTracker
import app.ui.util.FragmentArgs.fragmentArgument
import app.ui.util.OptionsDialogPositioner
import com.twipemobile.nrcnext.R
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.asErrorMessage
import pinch.nrcnext.extensions.isLandscape
import pinch.nrcnext.extensions.isTablet
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.smoothScrollToStart
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.model.content.ContentType
import pinch.nrcnext.ui.article.NRCArticlePagerActivity
import pinch.nrcnext.ui.base.DeviceType
import pinch.nrcnext.ui.frontpage.ReadingListItem
import pinch.nrcnext.ui.news.options.DialogPositioning
import pinch.nrcnext.ui.news.options.OptionsDialog
import pinch.nrcnext.ui.news.options.OptionsDialogArguments
import pinch.nrcnext.ui.player.AudioPlayerViewModel
import pinch.nrcnext.ui.player.PlayerViewModelFactory

/**
 * One news section: its articles as a list (grouped by three on a tablet in landscape), pull to
 * refresh, and an error with retry while nothing is shown.
 */
class NRCNewsFragment : Fragment(R.layout.fragment_news), ReadingListItem {

    private var title: String by fragmentArgument()

    /**
     * The section's feed url; the news rows are stored under it.
     */
    private var url: String by fragmentArgument()

    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Created on first access, after newInstance has set url. The device type is passed along with
     * it.
     */
    private val viewModel: NewsViewModel2 by viewModels {
        NewsViewModelFactory2(url, if (requireContext().isTablet()) DeviceType.TABLET else DeviceType.PHONE)
    }

    private lateinit var adapter: NewsAdapter

    // The app-wide player, shared with the mini player and the player screen
    private val audioPlayerViewModel: AudioPlayerViewModel by ViewModelLazy(
        AudioPlayerViewModel::class,
        storeProducer = { NRCApp.instance.viewModelStore },
        factoryProducer = { PlayerViewModelFactory() }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = NewsAdapter(::openArticle, ::openOptions)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        addDecorations(recyclerView)

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener { viewModel.refresh() }
        view.findViewById<View>(R.id.retryButton).setOnClickListener { viewModel.refresh() }

        // Both observers end in showStatus, because what is shown depends on the status and the
        // items together.
        viewModel.items.observe(viewLifecycleOwner) { showItems(it) }
        viewModel.status.observe(viewLifecycleOwner) { showStatus(it) }
    }

    /**
     * A line below each article that is followed by another article; none above a header.
     */
    private fun addDecorations(recyclerView: RecyclerView) {
        // Without the drawable, no divider decoration is added.
        val divider = ContextCompat.getDrawable(requireContext(), R.drawable.news_article_divider) ?: return
        val spacing = resources.getDimensionPixelSize(R.dimen.news_article_horizontal_spacing)
        recyclerView.addItemDecoration(HorizontalDivider(divider, { Rect(spacing, 0, spacing, 0) }) { position ->
            val next = adapter.getNextItemType(position)
            adapter.getItemViewType(position) != HEADER_TYPE && next != null && next != HEADER_TYPE
        })
    }

    private fun showItems(resource: Resource<NRCSectionedItems>) {
        val items = resource.data ?: return
        // The arrangement is picked from the orientation at the time items arrive.
        adapter.submitItems(if (requireContext().isLandscape()) items.landscape else items.portrait)
        // New items can change isEmpty, so the current status is applied again.
        showStatus(viewModel.status.value)
    }

    private fun showStatus(status: Status?) {
        val view = view ?: return
        // No data counts as empty. Idle with items shows the swipe spinner, and Idle with none
        // shows the progress bar. An error with no items shows the error layout; an error while
        // items are shown only sets the hidden message text.
        val isEmpty = viewModel.items.value?.data?.isEmpty ?: true
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = status == Status.Idle && !isEmpty
        view.findViewById<ProgressBar>(R.id.progressBar).setVisible(status == Status.Idle && isEmpty)
        view.findViewById<View>(R.id.errorLayout).setVisible(status is Status.Error && isEmpty)
        if (status is Status.Error) {
            view.findViewById<TextView>(R.id.errorMessage).text = status.throwable.asErrorMessage(requireContext())
        }
    }

    private fun openArticle(item: NRCArticleListItem) {
        // A podcast tile plays its episode.
        item.podcastId?.let { audioPlayerViewModel.play(it); return }
        NRCArticlePagerActivity.startArticle(requireActivity(), item.toArticleTarget())
    }

    private fun openOptions(item: NRCArticleListItem, source: View) {
        // The dialog's position is computed from the tapped view.
        val positioning: DialogPositioning = OptionsDialogPositioner.computeOptionsPosition(source)
        // Shown on the activity's fragment manager, tagged with the dialog's class name.
        OptionsDialog.newInstance(OptionsDialogArguments(item.articleId, item.sectionLabel, item.isFavorite, positioning))
            .show(requireActivity().supportFragmentManager, OptionsDialog::class.java.name)
    }

    override fun scrollToStart() {
        // Does nothing while the fragment has no view.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToStart()
    }

    /**
     * The same target ArticleTarget.fromLiveNews gives for the item's news row.
     */
    private fun NRCArticleListItem.toArticleTarget() = ArticleTarget(
        articleId = articleId,
        pageFrameId = null,
        issueDate = null,
        url = fullUrl,
        urn = urn,
        section = label,
        blockSection = sectionLabel,
        dataSource = ContentType.LIVE_NEWS
    )

    companion object {
        private const val HEADER_TYPE = 0

        // The arguments are set on the new fragment before it is attached, so url is there when
        // the view model factory reads it.
        fun newInstance(title: String, url: String) = NRCNewsFragment().also {
            it.title = title
            it.url = url
        }
    }
}
