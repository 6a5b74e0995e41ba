/*
 * Plain search item with only an id, a title and an optional label that defaults to empty.
 */
package pinch.nrcnext.ui.search.result

data class SearchSuggestion(
    override val id: Long,
    override val title: String,
    override val label: String = ""
) : SearchItem() {
    override fun toString(): String = "NRCSearchSuggestion(id=$id, title=$title, label=$label)"
}
