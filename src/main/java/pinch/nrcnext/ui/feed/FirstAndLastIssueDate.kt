/*
 * Pairs two date strings as an immutable value with structural equality.
 */
package pinch.nrcnext.ui.feed

data class FirstAndLastIssueDate(
    val firstDate: String,
    val lastDate: String
)
