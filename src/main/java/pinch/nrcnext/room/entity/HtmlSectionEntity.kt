/*
 * Describes one section of an issue by issueDate; key stays outside equality and toString.
 */
package pinch.nrcnext.room.entity

data class HtmlSectionEntity(
    val issueDate: String,
    val id: String,
    val title: String,
) {
    var key: Long = 0

    override fun toString(): String {
        return "NRCHtmlSectionEntity(issueDate=$issueDate, id=$id, title=$title)"
    }
}
