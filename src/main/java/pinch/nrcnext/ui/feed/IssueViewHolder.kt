/*
 * Shows one issue in the feed: its cover image, weekday and short date, and overlays chosen from
 * the issue's DownloadState. bind stores the issue for the click listener and records the busy
 * flag, then loads the cover with Glide and runs the helper binders. Those helpers read busy from
 * the field, so it must be assigned before they run. Each overlay belongs to one group of states,
 * and all of them except the delete icon are hidden while busy; the delete icon is shown only
 * while busy. A click passes the most recently bound IssueState to onIssueClicked.
 */
package pinch.nrcnext.ui.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.twipemobile.nrcnext.R
import app.config.ViewIds
import app.download.Cancelled
import app.download.Downloaded
import app.download.DownloadFailed
import app.download.DownloadState
import app.download.Downloading
import app.download.IssueState
import app.download.NotDownloaded
import app.download.Pending
import app.download.Progress
import pinch.nrcnext.extensions.formatDayAndMonthShort
import pinch.nrcnext.extensions.formatDayOfWeek
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.extensions.toDate
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.ui.frontpage.feed.recyclerview.DonutProgress
import pinch.nrcnext.view.NRCIssueCoverImageView
import pinch.nrcnext.view.NRCTriangleCornerView
import java.util.Date

/**
 * View holder for an issue.
 */
class IssueViewHolder(itemView: View, private val onIssueClicked: (IssueState) -> Unit) : FeedViewHolder(itemView) {

	private val coverImage: NRCIssueCoverImageView = itemView.findViewById(ViewIds.previewImage)
	private val downloadProgress: DonutProgress = itemView.findViewById(ViewIds.issueProgressBar)
	private val progressBarBackground: View = itemView.findViewById(ViewIds.issueProgressBarBackground)
	private val dayText: TextView = itemView.findViewById(ViewIds.issueItemDay)
	private val dayAndMonthText: TextView = itemView.findViewById(ViewIds.issueItemDayAndMonth)
	private val downloadIcon: ImageView = itemView.findViewById(ViewIds.issueDownloadIcon)
	private val cancelDownloadIcon: ImageView = itemView.findViewById(ViewIds.issueCancelDownloadIcon)
	private val downloadText: TextView = itemView.findViewById(ViewIds.issueDownloadInProgress)
	private val errorTriangle: NRCTriangleCornerView = itemView.findViewById(ViewIds.issueErrorTriangle)
	private val errorIcon: ImageView = itemView.findViewById(ViewIds.issueErrorIcon)
	private val priceTriangle: NRCTriangleCornerView = itemView.findViewById(ViewIds.issuePriceTriangle)
	private val deleteIcon: ImageView = itemView.findViewById(ViewIds.deleteIcon)

	/**
	 * Starts false, so bindDownloadIcon or bindDownloadProgress called before any bind treat the
	 * holder as not busy.
	 */
	private var busy: Boolean = false
	private val clickListener = IssueClickListener()

	init {
		itemView.setOnClickListener(clickListener)
	}

	fun bind(issueState: IssueState, busy: Boolean) {
		// Updating the listener on every bind keeps clicks on a recycled view pointing at the
		// issue it currently shows.
		clickListener.setIssueState(issueState)
		this.busy = busy

		// The placeholder stays visible until the preview loads, and then a 300 ms crossfade
		// replaces it.
		GlideApp.with(itemView.context)
			.load(issueState.detail.preview)
			.placeholder(R.drawable.feed_cover_placeholder)
			.centerCrop()
			.transition(DrawableTransitionOptions.withCrossFade(300))
			.into(coverImage)

		bindErrorView(issueState)
		bindDownloadIcon(issueState.state)
		bindDownloadProgress(issueState.state)
		bindDate(issueState)
		bindCover(issueState)
		bindDeleteIcon(issueState)
		bindPrice(issueState)
	}

	private fun bindDate(issueState: IssueState) {
		val date: Date = issueState.detail.date.toDate()
		dayText.text = date.formatDayOfWeek()
		dayAndMonthText.text = date.formatDayAndMonthShort()
	}

	private fun bindDeleteIcon(issueState: IssueState) {
		// Unlike the other overlays, this one needs busy to be true, and it appears only for
		// Cancelled.
		val visible = issueState.state == Cancelled && busy
		deleteIcon.setVisible(visible)
	}

	private fun bindErrorView(issueState: IssueState) {
		val visible = issueState.state is DownloadFailed && !busy
		errorTriangle.setVisible(visible)
		errorIcon.setVisible(visible)
	}

	private fun bindCover(issueState: IssueState) {
		coverImage.bind(issueState, busy)
	}

	private fun bindPrice(issueState: IssueState) {
		val visible = issueState.state == NotDownloaded && !busy
		// The price text is set even while the triangle is hidden, so it is already current when a
		// later bind shows it.
		priceTriangle.text = issueState.price
		priceTriangle.setVisible(visible)
	}

	fun bindDownloadIcon(issueState: DownloadState) {
		val visible = issueState == Downloaded && !busy
		downloadIcon.setVisible(visible)
	}

	fun bindDownloadProgress(issueState: DownloadState) {
		// Both Pending and Downloading count as in progress. For example, a Downloading state with
		// percent 40 while not busy shows all four progress views and sets the donut to 40.
		val issueInDownloadState = issueState == Pending || issueState is Downloading
		if (issueInDownloadState && !busy) {
			downloadText.setVisible(true)
			downloadProgress.setVisible(true)
			cancelDownloadIcon.setVisible(true)
			progressBarBackground.setVisible(true)
			// The cast requires every Pending or Downloading value to be a Progress; otherwise
			// this line throws ClassCastException.
			downloadProgress.progress = (issueState as Progress).percent
		} else {
			downloadText.setVisible(false)
			downloadProgress.setVisible(false)
			cancelDownloadIcon.setVisible(false)
			progressBarBackground.setVisible(false)
		}
	}

	private inner class IssueClickListener : View.OnClickListener {

		/**
		 * Null until the first bind, so a click that arrives before then does nothing.
		 */
		private var issueState: IssueState? = null

		fun setIssueState(issueState: IssueState) {
			this.issueState = issueState
		}

		override fun onClick(view: View) {
			this.issueState?.let(onIssueClicked)
		}

	}

}
