/*
 * Article with ids, a mutable title and raw HTML; toString prints every field.
 */
package app.html

data class HtmlArticle(
    val id: String,
    val pageId: String,
    var title: String,
    val html: String,
) {
    override fun toString(): String =
        "NRCHtmlArticle(id=$id, pageId=$pageId, title=$title, html=$html)"
}
