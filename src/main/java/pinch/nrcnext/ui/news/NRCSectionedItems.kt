/*
 * Holds separate portrait and landscape news lists; empty only when both are.
 */
package pinch.nrcnext.ui.news

data class NRCSectionedItems(
        val portrait: List<NewsListItem>,
        val landscape: List<NewsListItem>
) {
    val isEmpty: Boolean = portrait.isEmpty() && landscape.isEmpty()
}
