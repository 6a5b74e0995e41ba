/*
 * Defines the closed set of one-off commands a reader screen can receive, so a when over ViewEvent
 * can cover every case with no else branch. Events without data are singleton objects. Events with
 * data are data classes, so two events with equal fields compare equal.
 */
package app.events

import app.download.DownloadFailed
import app.download.IssueState
import pinch.nrcnext.model.content.FolderWithFavourites
import pinch.nrcnext.model.content.Page
import pinch.nrcnext.model.content.TopicWithFilter
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.ui.feed.FirstAndLastIssueDate
import pinch.nrcnext.ui.frontpage.reader.section.SelectableSection
import pinch.nrcnext.ui.reader.NRCPageHalf

sealed class ViewEvent {
    /**
     * Dismiss, ShowLoading and Retry are singleton objects, so they are compared by identity.
     */
    object Dismiss : ViewEvent()
    object ShowLoading : ViewEvent()
    object Retry : ViewEvent()
    data class DownloadIssue(val issueState: IssueState) : ViewEvent()
    data class ConfirmDownloadIssue(val issueState: IssueState) : ViewEvent()
    data class ShowError(val error: DownloadFailed) : ViewEvent()
    data class ShowSectionSelection(val section: SelectableSection) : ViewEvent()
    data class ToIssuePagePosition(val position: Int) : ViewEvent()
    /**
     * Extends ToIssuePagePosition with the page and which of its halves to show.
     */
    data class ToIssuePagePositionHalf(val position: Int, val page: Page, val half: NRCPageHalf) :
        ViewEvent()

    data class ToIssue(val date: String) : ViewEvent()
    data class ShowFavoriteAdded(val favorite: FavoriteEntity) : ViewEvent()
    data class ShowFavoriteRemoved(val favorite: FavoriteEntity) : ViewEvent()
    data class ShowFavoriteFolderRemoved(val folder: FolderWithFavourites) : ViewEvent()
    data class ShowTopicRemoved(val topic: TopicWithFilter) : ViewEvent()
    data class ShowMonthYearPicker(val firstAndLastIssueDate: FirstAndLastIssueDate) : ViewEvent()
}
