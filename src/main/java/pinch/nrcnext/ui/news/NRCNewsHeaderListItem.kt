/*
 * A header row whose title string also serves as its list identity.
 */
package pinch.nrcnext.ui.news

data class NRCNewsHeaderListItem(val headerTitle: String) : NewsListItem(headerTitle)
