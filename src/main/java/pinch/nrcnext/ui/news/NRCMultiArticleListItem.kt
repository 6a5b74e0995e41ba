/*
 * A row of several articles, keyed by the last article's sectionLabel joined to its articleId.
 */
package pinch.nrcnext.ui.news

data class NRCMultiArticleListItem(val items: List<NRCArticleListItem>) : NewsListItem(items.last().sectionLabel + items.last().articleId)
