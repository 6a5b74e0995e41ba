/*
 * Issue article entry carrying its date, entity, page HTML, url and offline flag.
 */
package pinch.nrcnext.ui.article

import pinch.nrcnext.room.entity.HtmlArticleEntity

data class NRCIssueArticleItem(val issueDate: String, val article: HtmlArticleEntity, val pageHtml: String, val url: String, val forceOffline: Boolean) : ArticleSealedBase()
