/*
 * Immutable search hit for a review: the shared result fields plus an optional rating, which is
 * null when the review has none.
 */
package pinch.nrcnext.ui.search.result

import java.util.Date

data class ReviewResult(
    override val id: Long,
    override val title: String,
    override val url: String,
    override val images: Map<Int, String>?,
    override val label: String,
    override val authors: List<String>,
    override val date: Date,
    val rating: Int?
) : SearchResultItem() {
    override fun toString(): String =
        "NRCReviewResult(id=$id, title=$title, url=$url, images=$images, label=$label, authors=$authors, date=$date, rating=$rating)"
}
