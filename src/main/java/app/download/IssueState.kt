/*
 * Wraps a feed entity and its products as a feed item, with a mutable download state and a price.
 * The title is the issue's date. stateOf picks Downloaded when the entity has access and
 * NotDownloaded otherwise.
 */
package app.download

import pinch.nrcnext.room.entity.FeedEntity
import pinch.nrcnext.room.entity.FeedEntityWithProducts
import pinch.nrcnext.ui.feed.FeedItem

class IssueState(
    val entity: FeedEntityWithProducts,
    var state: DownloadState,
    val price: String = ""
) : FeedItem() {
    val detail: FeedEntity =
        entity.issue

    val title: String =
        detail.date

    companion object {
        fun stateOf(entity: FeedEntity): DownloadState =
            if (entity.hasAccess) Downloaded
            else NotDownloaded
    }

    fun isSameState(other: IssueState): Boolean =
        this == other && state == other.state

    fun copy(
        entity: FeedEntityWithProducts = this.entity,
        state: DownloadState = this.state,
        price: String = this.price,
    ) = IssueState(entity, state, price)

    /**
     * Compares entity, price, detail and title but not state, so two items that differ only in
     * download state are equal; isSameState adds the state check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IssueState

        if (entity != other.entity) return false
        if (price != other.price) return false
        if (detail != other.detail) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = entity.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + detail.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    /**
     * Prints only the state: Downloading at progress 0.5 gives "Downloading, progress: 50.0", and
     * states other than Downloading and DownloadFailed print their class name.
     */
    override fun toString(): String {
        val statusText = when (val status = state) {
            is Downloading -> "Downloading, progress: ${status.percent}"
            is DownloadFailed -> "Download Failed, reason: ${status.throwable.message}"
            else -> status.javaClass.simpleName
        }
        return statusText
    }
}
