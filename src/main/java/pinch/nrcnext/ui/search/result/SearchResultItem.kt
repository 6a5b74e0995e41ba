/*
 * Shared fields of result rows that ResultViewHolder binds: authors, date, images and url.
 */
package pinch.nrcnext.ui.search.result

import java.util.Date

abstract class SearchResultItem : SearchItem() {
    abstract val authors: List<String>
    abstract val date: Date
    abstract val images: Map<Int, String>?
    abstract val url: String
}
