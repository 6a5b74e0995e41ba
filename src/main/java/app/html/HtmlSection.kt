/*
 * Named section grouping articles; toString prints its id, title and articles.
 */
package app.html

data class HtmlSection(
    val id: String,
    val title: String,
    val articles: List<HtmlArticle>,
) {
    override fun toString(): String =
        "NRCHtmlSection(id=$id, title=$title, articles=$articles)"
}
