/*
 * Turns reader actions into one-time UI events: each post method wraps a ViewEvent in a new
 * SingleEvent and sets it on one shared LiveData. Observers read events and call consume, so an
 * event that was already handled comes back as null when a rotated or re-attached screen receives
 * the held value again. Every post must run on the main thread, because setValue is used.
 */
package app.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.download.DownloadFailed
import app.download.IssueState
import pinch.nrcnext.model.content.FolderWithFavourites
import pinch.nrcnext.model.content.Page
import pinch.nrcnext.model.content.TopicWithFilter
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.ui.feed.FirstAndLastIssueDate
import pinch.nrcnext.ui.frontpage.reader.section.SelectableSection
import pinch.nrcnext.ui.reader.NRCPageHalf

/**
 * Posts one-time view events as LiveData
 */
class ReaderEvents {

    private val mutableEvents = MutableLiveData<SingleEvent<ViewEvent>>()

    /**
     * Exposed as plain LiveData, so only this class can publish events.
     */
    val events: LiveData<SingleEvent<ViewEvent>> get() = mutableEvents

    private fun postEvent(event: ViewEvent) {
        // setValue delivers each event at once, whereas postValue could merge rapid posts so that
        // only the last one arrives.
        mutableEvents.setValue(SingleEvent(event))
    }

    fun postDownloadIssue(issue: IssueState) = postEvent(ViewEvent.DownloadIssue(issue))

    fun postToIssue(date: String) = postEvent(ViewEvent.ToIssue(date))

    fun postToIssuePagePosition(position: Int) = postEvent(ViewEvent.ToIssuePagePosition(position))

    /**
     * Carries the page and which half of it to show, beyond the plain position jump.
     */
    fun postToIssuePagePositionHalf(
        position: Int,
        page: Page,
        half: NRCPageHalf
    ) = postEvent(ViewEvent.ToIssuePagePositionHalf(position, page, half))

    fun postConfirmDownloadIssue(issue: IssueState) =
        postEvent(ViewEvent.ConfirmDownloadIssue(issue))

    fun postError(error: DownloadFailed) = postEvent(ViewEvent.ShowError(error))

    fun postFavoriteAdded(favorite: FavoriteEntity) =
        postEvent(ViewEvent.ShowFavoriteAdded(favorite))

    fun postFavoriteFolderRemoved(folder: FolderWithFavourites) =
        postEvent(ViewEvent.ShowFavoriteFolderRemoved(folder))

    fun postFavoriteRemoved(favorite: FavoriteEntity) =
        postEvent(ViewEvent.ShowFavoriteRemoved(favorite))

    /**
     * Dismiss is a singleton object, so every dismiss event holds the same instance.
     */
    fun postDismiss() = postEvent(ViewEvent.Dismiss)

    fun postMonthYearPicker(dates: FirstAndLastIssueDate) =
        postEvent(ViewEvent.ShowMonthYearPicker(dates))

    fun postSectionSelection(section: SelectableSection) =
        postEvent(ViewEvent.ShowSectionSelection(section))

    fun postTopicRemoved(topic: TopicWithFilter) = postEvent(ViewEvent.ShowTopicRemoved(topic))
}
