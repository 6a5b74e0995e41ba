/*
 * A feed entry holding a title, a year label and a date as strings.
 */
package pinch.nrcnext.ui.feed

data class HeaderItem(
    val headerTitle: String,
    val nextYear: String,
    val date: String
) : FeedItem()
