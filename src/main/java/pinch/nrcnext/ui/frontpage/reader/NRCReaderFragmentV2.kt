/*
 * Drives the reader from FrontPageReaderViewModel. The view model's page list fills two lists at
 * once: the pager gets the plain pages and the overview grid gets the pages with spacers, so the
 * two use different positions. The view model's sections fill the section list, and its events
 * scroll the overview, move the pager, set the section title or ask about a download. A swipe in
 * the pager or a tap in the overview goes to the view model, and the list that must follow is
 * moved by an event. The observers are registered last in onViewCreated, after every lateinit view
 * and adapter they use is set.
 */
package pinch.nrcnext.ui.frontpage.reader

import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.config.ViewIds
import app.download.IssueState
import app.download.NotDownloaded
import app.events.ViewEvent
import app.resource.Resource
import app.resource.Status
import app.tracking.AnalyticsTracker
import com.twipemobile.nrcnext.R
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.asErrorMessage
import pinch.nrcnext.extensions.formatDayNameDayNumberMonthLong
import pinch.nrcnext.extensions.observeEvent
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.toDate
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.glide.PreviewBitmapTarget
import pinch.nrcnext.glide.createPreviewRequest
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.model.content.Page
import pinch.nrcnext.model.content.NRCPageFrame
import pinch.nrcnext.model.content.PageList
import pinch.nrcnext.ui.article.NRCArticlePagerActivity
import pinch.nrcnext.ui.feed.NRCFeedFragment
import pinch.nrcnext.ui.frontpage.reader.section.SectionAdapter
import pinch.nrcnext.ui.frontpage.reader.section.SelectableSection
import pinch.nrcnext.ui.nonsubscriber.NRCNonSubscriberFragment
import pinch.nrcnext.ui.reader.NRCPageReaderView
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewDialog

/**
 * The newspaper reader tab: the issue's pages in a pager, an overview of all pages that a pinch on
 * a page opens (NRCScalingCoverView), a section list under the toolbar and the issue feed.
 */
class NRCReaderFragmentV2 : Fragment(R.layout.fragment_reader), NRCPageReaderView.OnArticleClickListener {

    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Scoped to the fragment, not to its view, so it outlives a recreated view; the pager holders
     * observe it with lifecycles of their own.
     */
    private val viewModel: FrontPageReaderViewModel by viewModels { ReaderViewModelFactory() }

    private lateinit var pagerAdapter: ReaderPagerAdapter
    private lateinit var pagesAdapter: ReaderPagesAdapter
    private lateinit var sectionAdapter: SectionAdapter

    private lateinit var readerPager: ViewPager2
    private lateinit var readerRecyclerView: RecyclerView
    private lateinit var sectionsRecyclerView: RecyclerView
    private lateinit var scalingCoverView: NRCScalingCoverView
    private lateinit var coverTarget: PreviewBitmapTarget

    /**
     * The pager's current position in the overview's list with spacers.
     */
    private var overviewPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NRCApp.appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        readerPager = view.findViewById(ViewIds.readerPager)
        readerRecyclerView = view.findViewById(ViewIds.readerRecyclerView)
        sectionsRecyclerView = view.findViewById(ViewIds.sectionsRecyclerView)
        scalingCoverView = view.findViewById(ViewIds.scalingCoverView)
        // Every page preview is loaded into the cover image through this one target, so a new
        // Glide load into it replaces the previous one.
        coverTarget = PreviewBitmapTarget(scalingCoverView.coverImage)

        pagerAdapter = ReaderPagerAdapter(this, viewModel) { }
        readerPager.adapter = pagerAdapter
        // Each selected position goes to the view model and to showCoverOf, so the cover image and
        // the page view that a pinch zooms follow the pager.
        readerPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.onPageSelected(position)
                showCoverOf(position)
            }
        })

        // A tap only reports the page and the tapped half. The pager is moved later by the
        // ToIssuePagePositionHalf branch of onViewEvent, which also closes an open cover.
        pagesAdapter = ReaderPagesAdapter { _, page, half -> viewModel.onPageTapped(page, half) }
        // The column count comes from a resource, so it can differ per screen configuration.
        readerRecyclerView.layoutManager = GridLayoutManager(requireContext(), resources.getInteger(R.integer.reader_overview_columns))
        readerRecyclerView.adapter = pagesAdapter

        // The list is hidden before the view model hears of the choice, so a title update that
        // follows happens with the list already closed.
        sectionAdapter = SectionAdapter { section ->
            sectionsRecyclerView.setVisible(false)
            viewModel.onSectionSelected(section)
        }
        sectionsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        sectionsRecyclerView.adapter = sectionAdapter

        scalingCoverView.onProgressChanged = ::onCoverProgress
        view.findViewById<View>(ViewIds.toolbarContent).setOnClickListener {
            // isShown also counts the visibility of the ancestors, so the list is made visible on
            // the next tap if a parent hides it.
            sectionsRecyclerView.setVisible(!sectionsRecyclerView.isShown)
        }
        view.findViewById<View>(ViewIds.feedButton).setOnClickListener { openFeed() }
        view.findViewById<View>(ViewIds.retryButton).setOnClickListener { viewModel.retry() }

        viewModel.getReaderData().observe(viewLifecycleOwner, ::showReaderData)
        viewModel.getSections().observe(viewLifecycleOwner) { sectionAdapter.submitList(it) }
        viewModel.getReaderEvents().observeEvent(viewLifecycleOwner, ::onViewEvent)
        viewModel.getWhatsNewPage().observeEvent(viewLifecycleOwner) { page ->
            startActivity(NRCWhatsNewDialog.createIntent(requireContext(), page))
        }
    }

    private fun showReaderData(resource: Resource<PageList>) {
        // Returns early when there is no view at that moment, because the views are looked up from
        // it.
        val view = view ?: return
        val status = resource.status
        // Status.Idle counts as loading here: the progress bar shows only then.
        view.findViewById<ProgressBar>(ViewIds.readerProgressBar).setVisible(status == Status.Idle)
        view.findViewById<View>(ViewIds.errorLayout).setVisible(status is Status.Error)
        if (status is Status.Error) {
            view.findViewById<TextView>(ViewIds.errorMessage).text = status.throwable.asErrorMessage(requireContext())
        }
        // Data is applied even when the status is an error, so a resource that has both an error
        // and data keeps the pages on screen under the error layout.
        val pageList = resource.data ?: return
        pagerAdapter.submitList(pageList.pages)
        pagesAdapter.submitList(pageList.pagesWithSpacers)
        viewModel.issueDate?.let {
            view.findViewById<TextView>(ViewIds.toolbarSectionSubtitle).text = it.toDate().formatDayNameDayNumberMonthLong()
        }
    }

    private fun onViewEvent(event: ViewEvent) {
        when (event) {
            is ViewEvent.ToIssuePagePosition -> {
                // overviewPosition is stored first because updateCoverRect reads it. The rect is
                // computed in a post: right after scrollToPosition the target holder is not laid
                // out yet, and findViewHolderForAdapterPosition would return null.
                overviewPosition = event.position
                readerRecyclerView.scrollToPosition(event.position)
                readerRecyclerView.post { updateCoverRect() }
            }
            is ViewEvent.ToIssuePagePositionHalf -> {
                // The jump is not animated. The cover is closed whenever it is open at all, for
                // example at progress 0.3 as well as at 1.
                readerPager.setCurrentItem(event.position, false)
                if (scalingCoverView.coverProgress > 0f) scalingCoverView.animateToClosed()
            }
            is ViewEvent.ShowSectionSelection -> showSection(event.section)
            is ViewEvent.ConfirmDownloadIssue -> confirmDownload(event.issueState)
            else -> Unit
        }
    }

    private fun showSection(section: SelectableSection) {
        val view = view ?: return
        view.findViewById<TextView>(ViewIds.toolbarSectionTitle).text = section.name
        // indexOf gives -1 for a section that is not in the current list, and that value is passed
        // on unchanged.
        sectionAdapter.updateSelectedPosition(sectionAdapter.currentList.indexOf(section))
    }

    private fun confirmDownload(issue: IssueState) {
        // NotDownloaded is the state of an issue without access: the non-subscriber offer instead
        if (issue.state == NotDownloaded) {
            // The feed container is used for the non-subscriber offer, and no dialog is shown.
            childFragmentManager.beginTransaction().replace(ViewIds.feedFragment, NRCNonSubscriberFragment()).commit()
            return
        }
        // The message shows the issue's title as a date, formatted as a day name, day number and
        // long month.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.reader_download_title)
            .setMessage(getString(R.string.reader_download_message, issue.title.toDate().formatDayNameDayNumberMonthLong()))
            .setPositiveButton(R.string.reader_download_confirm) { _, _ -> viewModel.downloadIssue(issue) }
            .setNegativeButton(R.string.reader_download_cancel, null)
            .show()
    }

    /**
     * Each call puts a new NRCFeedFragment in the feed container, in place of whatever it held
     * before, such as the non-subscriber offer.
     */
    fun openFeed() {
        childFragmentManager.beginTransaction()
            .replace(ViewIds.feedFragment, NRCFeedFragment())
            .commit()
    }

    /**
     * The cover shows the page the pager is on and, for a pinch, tells the page view to zoom.
     */
    private fun showCoverOf(position: Int) {
        // A position outside the pager's current list loads nothing.
        val page = pagerAdapter.currentList.getOrNull(position) ?: return
        GlideApp.with(scalingCoverView).createPreviewRequest(page).into(coverTarget)
        // Posted because the holder for a newly selected position may not be attached yet.
        // ViewPager2's first child is its internal RecyclerView. When no matching holder is found,
        // scaleImageView becomes null.
        readerPager.post {
            val holder = (readerPager.getChildAt(0) as? RecyclerView)?.findViewHolderForAdapterPosition(position)
            scalingCoverView.scaleImageView = (holder as? NRCReaderPagerViewHolder)?.itemView?.findViewById(ViewIds.pageView)
        }
    }

    /**
     * The open cover shows the overview in place of the pager; both stay laid out, so the cover can
     * aim at a preview in the overview.
     */
    private fun onCoverProgress(progress: Float) {
        // For example, at progress 0 the overview is INVISIBLE and the pager VISIBLE; at 0.5 both
        // are visible behind the moving cover; at 1 only the overview is visible.
        readerRecyclerView.visibility = if (progress > 0f) View.VISIBLE else View.INVISIBLE
        readerPager.visibility = if (progress < 1f) View.VISIBLE else View.INVISIBLE
    }

    private fun updateCoverRect() {
        // Nothing changes when the holder is not laid out or is not a page holder, so coverRect
        // keeps its last value.
        val holder = readerRecyclerView.findViewHolderForAdapterPosition(overviewPosition) as? NRCBasePageViewHolder<*>
        val imageView: ImageView = holder?.getImageView() ?: return
        val coverLocation = IntArray(2).also(scalingCoverView::getLocationInWindow)
        val imageLocation = IntArray(2).also(imageView::getLocationInWindow)
        // Both views are measured in window coordinates, and the difference puts the rect in the
        // cover's own coordinates. For example, a cover at (0, 200) and a 300×400 image at (40,
        // 260) give the rect (40, 60, 340, 460).
        val left = (imageLocation[0] - coverLocation[0]).toFloat()
        val top = (imageLocation[1] - coverLocation[1]).toFloat()
        scalingCoverView.coverRect.set(RectF(left, top, left + imageView.width, top + imageView.height))
    }

    override fun onFrameLinkClicked(page: Page, frame: NRCPageFrame) {
        // Without an issue date the frame opens nothing.
        val date = viewModel.issueDate ?: return
        NRCArticlePagerActivity.startArticle(requireActivity(), ArticleTarget.fromIssue(date, page, frame))
    }

    override fun onFrameInfoClicked(page: Page, frame: NRCPageFrame) {
        // Info frames open nothing in the reader
    }
}
