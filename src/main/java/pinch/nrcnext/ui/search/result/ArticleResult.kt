/*
 * Holds one article search hit as a SearchResultItem; toString prints the name NRCArticleResult,
 * while equality and hashing come from all seven constructor fields.
 */
package pinch.nrcnext.ui.search.result

import java.util.Date

data class ArticleResult(
    override val id: Long,
    override val title: String,
    override val url: String,
    override val images: Map<Int, String>?,
    override val label: String,
    override val authors: List<String>,
    override val date: Date
) : SearchResultItem() {

    override fun toString(): String {
        return "NRCArticleResult(id=$id, title=$title, url=$url, images=$images, label=$label, authors=$authors, date=$date)"
    }
}
