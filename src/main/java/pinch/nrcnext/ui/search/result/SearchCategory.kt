/*
 * Section header item for one SearchResultType, with the string resource for its heading and a
 * flag for whether it can be paged.
 */
package pinch.nrcnext.ui.search.result

import androidx.annotation.StringRes
import com.twipemobile.nrcnext.R

data class SearchCategory(
    override val id: Long,
    val type: SearchResultType,
    override val label: String = ""
) : SearchItem() {
    @get:StringRes
    val titleRes: Int
        get() = when (type) {
            SearchResultType.Article -> R.string.search_category_articles
            SearchResultType.Column -> R.string.search_category_columns
            SearchResultType.Review -> R.string.search_category_reviews
            SearchResultType.Suggestion -> R.string.search_category_suggestions
        }

    /**
     * Suggestions are no category to page through: their header offers no "more" and the strip no chip.
     */
    val pageable: Boolean
        get() = type != SearchResultType.Suggestion

    /**
     * Declared outside the constructor, so it takes no part in equals, hashCode, copy or toString.
     */
    var selected = false

    /**
     * Reading title on a category always throws; callers must use titleRes.
     */
    override val title: String
        get() = throw RuntimeException("Title is not localised. Use titleRes instead")

    override fun toString(): String = "NRCSearchCategory(id=$id, type=$type, label=$label)"
}
