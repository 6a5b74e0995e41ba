/*
 * Base type for entries in the feed; HeaderItem extends it.
 */
package pinch.nrcnext.ui.feed

open class FeedItem(
)
