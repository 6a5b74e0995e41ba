/*
 * Sealed root of every search list row: id, label and display title.
 */
package pinch.nrcnext.ui.search.result

sealed class SearchItem {
    abstract val id: Long
    abstract val label: String
    abstract val title: String
}
