/*
 * Shows the issue feed from the activity-scoped FeedViewModel in a grid where month headers span a
 * whole row. Issue taps go to processIssue; the view model answers through LiveData for the list,
 * per-issue states, the load state, purchases and one-shot feed events. The fragment turns these
 * into downloads (asking first on mobile data), purchases, the month picker, error dialogs, the
 * end of delete mode, or closing itself. Delete mode lives in the view model as its offline mode
 * and is passed to the adapter together with the visible item range.
 */
package pinch.nrcnext.ui.feed

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.IssueState
import app.events.ViewEvent
import app.resource.Resource
import app.resource.Status
import app.tracking.AnalyticsTracker
import com.android.billingclient.api.Purchase
import com.twipemobile.nrcnext.R
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.extensions.asErrorMessage
import pinch.nrcnext.extensions.isDeviceOnMobileConnection
import pinch.nrcnext.extensions.isTablet
import pinch.nrcnext.extensions.loadHtmlWithLocalAssets
import pinch.nrcnext.extensions.observeEvent
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.showDialog
import pinch.nrcnext.extensions.toCalendar
import pinch.nrcnext.extensions.visibleItemRange
import pinch.nrcnext.ui.settings.SettingsPreferences

/**
 * The issue feed by month, opened over the reader: download, buy or open an issue; delete mode
 * for issues on disk; a month filter. Shares the activity's FeedViewModel with the month picker.
 */
class NRCFeedFragment : Fragment(R.layout.fragment_feed) {

    lateinit var analyticsTracker: AnalyticsTracker

    lateinit var settingsManager: SettingsPreferences

    /**
     * Scoped to the activity, so the same view model instance outlives this fragment's removal and
     * re-adding.
     */
    private val feedViewModel: FeedViewModel by activityViewModels { FeedViewModelFactory() }

    /**
     * Created with the fragment, before any view exists; taps on an issue go straight to
     * processIssue.
     */
    private val feedAdapter = FeedAdapter { feedViewModel.processIssue(it) }

    private lateinit var layoutManager: GridLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onResume, which reads analyticsTracker.
        NRCApp.appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupList(view)

        view.findViewById<View>(R.id.feedCloseButton).setOnClickListener { close() }
        view.findViewById<View>(R.id.filterIcon).setOnClickListener { feedViewModel.showIssueDates() }
        view.findViewById<View>(R.id.retryButton).setOnClickListener { feedViewModel.load(true) }
        // The feed opens outside delete mode, matching the adapter's first binds.
        feedViewModel.setOfflineMode(false)
        // Toggles from the view model's current mode, not from the button's selected state.
        view.findViewById<View>(R.id.feedDeleteButton).setOnClickListener { setDeleteMode(!feedViewModel.isOfflineMode()) }

        feedViewModel.issueList_.observe(viewLifecycleOwner) { feedAdapter.submitList(it) }
        feedViewModel.stateEvents_.observe(viewLifecycleOwner) { feedAdapter.updateIssueState(it) }
        feedViewModel.stateLiveData_.observe(viewLifecycleOwner) { showLoadState(view, it) }
        feedViewModel.purchaseResults_.observeEvent(viewLifecycleOwner, ::onPurchaseResult)
        feedViewModel.getFeedEvents().observeEvent(viewLifecycleOwner, ::onFeedEvent)
        feedViewModel.hasPendingIssues.observe(viewLifecycleOwner) {
            view.findViewById<View>(R.id.feedDeleteButton).setVisible(it)
        }
        feedViewModel.getHasSelectedMonth().observe(viewLifecycleOwner) {
            view.findViewById<View>(R.id.filterIcon).isSelected = it
        }
        feedViewModel.title.observe(viewLifecycleOwner) { showServerStatus(view, it) }
    }

    override fun onResume() {
        super.onResume()
        // startView here and stopView in onPause use the same title string, so each start is
        // paired with a stop.
        analyticsTracker.startView(requireActivity(), getString(R.string.feed_title), getString(R.string.feed_title))
    }

    override fun onPause() {
        super.onPause()
        analyticsTracker.stopView(getString(R.string.feed_title))
    }

    /**
     * Month headers take a whole row; issues fill the columns.
     */
    private fun setupList(view: View) {
        val spanCount = if (requireContext().isTablet()) TABLET_COLUMNS else PHONE_COLUMNS
        layoutManager = GridLayoutManager(requireContext(), spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // On a tablet spanCount is 4: a header takes all 4 spans and each issue takes 1, so
            // four issues fill a row.
            override fun getSpanSize(position: Int): Int =
                if (feedAdapter.getItemViewType(position) == HEADER_TYPE) spanCount else 1
        }
        val spacing = resources.getDimensionPixelSize(R.dimen.spacing_default)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = this@NRCFeedFragment.layoutManager
            adapter = feedAdapter
            addItemDecoration(ItemSpacingDecoration(spacing, spacing))
        }
    }

    /**
     * Delete mode (the view model's offline mode) shows the delete icon on issues on disk.
     */
    private fun setDeleteMode(deleteMode: Boolean) {
        // setupList must have run before this, because the visible range is read from
        // layoutManager.
        feedViewModel.setOfflineMode(deleteMode)
        view?.findViewById<View>(R.id.feedDeleteButton)?.isSelected = deleteMode
        feedAdapter.updateVisibleRange(deleteMode, layoutManager.visibleItemRange)
    }

    private fun showLoadState(view: View, resource: Resource<*>) {
        val status = resource.status
        // On Success both the spinner and the error layout are hidden; Idle shows the spinner and
        // Error shows the message.
        view.findViewById<ProgressBar>(R.id.progressBar).setVisible(status == Status.Idle)
        view.findViewById<View>(R.id.errorLayout).setVisible(status is Status.Error)
        if (status is Status.Error) {
            view.findViewById<TextView>(R.id.errorMessage).text = status.throwable.asErrorMessage(requireContext())
        }
    }

    /**
     * No status page leaves the web view hidden.
     */
    private fun showServerStatus(view: View, html: String?) {
        val statusWebView = view.findViewById<WebView>(R.id.statusWebView)
        // Null, empty or whitespace-only HTML hides the web view and loads nothing.
        statusWebView.setVisible(!html.isNullOrBlank())
        if (!html.isNullOrBlank()) {
            statusWebView.loadHtmlWithLocalAssets(html)
        }
    }

    private fun onPurchaseResult(result: Resource<Pair<IssueState, Purchase?>>) {
        when (val status = result.status) {
            // A successful result carries the issue and a purchase that may be null; the purchase
            // step runs in the view model with the activity.
            Status.Success -> result.data?.let { (issue, purchase) ->
                feedViewModel.purchaseIssue(requireActivity(), issue, purchase)
            }
            is Status.Error -> showError(status.throwable)
            // Idle results are ignored.
            Status.Idle -> Unit
        }
    }

    private fun onFeedEvent(event: ViewEvent) {
        // Event types not listed here are ignored.
        when (event) {
            is ViewEvent.DownloadIssue -> confirmDownload(event.issueState)
            is ViewEvent.ShowError -> showError(event.error.throwable)
            is ViewEvent.ToIssue -> close()
            is ViewEvent.ShowMonthYearPicker -> MonthYearPickerBottomSheet.newInstance(
                event.firstAndLastIssueDate.firstDate.toCalendar(),
                event.firstAndLastIssueDate.lastDate.toCalendar()
            ).show(childFragmentManager, MonthYearPickerBottomSheet::class.java.name)
            // Posted after an issue was deleted: delete mode ends.
            ViewEvent.Dismiss -> setDeleteMode(false)
            else -> Unit
        }
    }

    /**
     * On mobile data the download waits for the user's consent, unless the mobile-data download
     * setting is on.
     */
    private fun confirmDownload(issue: IssueState) {
        // On mobile data with the setting off, a dialog asks first and cancelling stores nothing;
        // on any other connection, or with the setting on, the issue is stored at once.
        if (requireContext().isDeviceOnMobileConnection() && !settingsManager.isMobileDataDownloadEnabled()) {
            requireActivity().showDialog(
                message = getString(R.string.feed_download_mobile_data),
                negativeText = getString(R.string.feed_download_cancel),
                positiveText = getString(R.string.feed_download_confirm),
                positiveAction = { _, _ -> feedViewModel.storeIssue(issue) }
            )
        } else {
            feedViewModel.storeIssue(issue)
        }
    }

    private fun showError(error: Throwable) {
        requireActivity().showDialog(error.asErrorMessage(requireContext()))
    }

    /**
     * The feed is shown over the reader in its container; closing removes it there.
     */
    private fun close() {
        // commit is asynchronous, so the fragment is removed on the fragment manager's next pass,
        // not before this returns.
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    private companion object {
        // FeedAdapter's view type for month headers
        private const val HEADER_TYPE = 0
        private const val PHONE_COLUMNS = 2
        /**
         * A tablet shows twice as many issue columns as a phone.
         */
        private const val TABLET_COLUMNS = 4
    }
}
