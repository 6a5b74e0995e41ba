package pinch.nrcnext.ui.frontpage

/**
 * Interface for reading list helper methods
 */
interface ReadingListItem {

    /**
     * Refreshes the content of the reading list.
     */
    fun refresh()
}
