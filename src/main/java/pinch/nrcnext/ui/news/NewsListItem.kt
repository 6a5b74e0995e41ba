package pinch.nrcnext.ui.news

/**
 * Baseclass for our list items
 */
sealed class NewsListItem(val title: String)
