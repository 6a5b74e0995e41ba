package pinch.nrcnext.ui.frontpage

/**
 * Interface for reading list helper methods
 */
interface ReadingListItem {

    /**
     * Scrolls the reading list back to its start.
     */
    fun scrollToStart()
}
