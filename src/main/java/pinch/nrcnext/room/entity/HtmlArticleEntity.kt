/*
 * Holds one article's HTML together with its section link; key sits outside the constructor, so
 * data-class equality ignores it.
 */
package pinch.nrcnext.room.entity

data class HtmlArticleEntity(
    val sectionKey: Long,
    val id: String,
    val pageId: String,
    val title: String,
    val html: String,
) {
    var key: Long = 0

    override fun toString(): String {
        return "NRCHtmlArticleEntity(sectionKey=$sectionKey, id=$id, pageId=$pageId, title=$title, html=$html)"
    }
}
