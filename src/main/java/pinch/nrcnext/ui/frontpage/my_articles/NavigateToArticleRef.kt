package pinch.nrcnext.ui.frontpage.my_articles

@Suppress("NOTHING_TO_INLINE")
internal class NavigateToArticleRef(private val fragment: NRCMyArticlesFragment) : (NRCMyArticlesItem) -> Unit {
    /**
     * Passes the item unchanged to the fragment's navigateToArticle.
     */
    override fun invoke(p1: NRCMyArticlesItem) {
        fragment.navigateToArticle(p1)
    }
}
