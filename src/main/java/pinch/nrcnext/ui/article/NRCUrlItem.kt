/*
 * Article item known only by url, with an optional numeric id.
 */
package pinch.nrcnext.ui.article

data class NRCUrlItem(val url: String, val articleId: Long?) : ArticleSealedBase()
