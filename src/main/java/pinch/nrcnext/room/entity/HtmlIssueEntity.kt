/*
 * Identifies an HTML issue by its date string alone.
 */
package pinch.nrcnext.room.entity

data class HtmlIssueEntity(
    val date: String,
) {
    override fun toString(): String {
        return "NRCHtmlIssueEntity(date=$date)"
    }
}
