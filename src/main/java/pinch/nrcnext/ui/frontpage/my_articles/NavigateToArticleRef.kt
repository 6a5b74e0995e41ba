/*
 * Forwards a MyArticleItem it receives to the fragment's navigateToArticle method.
 */
package pinch.nrcnext.ui.frontpage.my_articles

@Suppress("NOTHING_TO_INLINE")
internal class NavigateToArticleRef(private val fragment: NRCMyArticlesFragment) : (MyArticleItem) -> Unit {
    override fun invoke(p1: MyArticleItem) {
        fragment.navigateToArticle(p1)
    }
}
