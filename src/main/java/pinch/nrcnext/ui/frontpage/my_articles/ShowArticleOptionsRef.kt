/*
 * Forwards an article list item together with a View to the fragment's showArticleOptions method.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import android.view.View

@Suppress("NOTHING_TO_INLINE")
internal class ShowArticleOptionsRef(private val fragment: NRCMyArticlesFragment) : (MyArticleItem.MyArticleListItem, View) -> Unit {
    override fun invoke(p1: MyArticleItem.MyArticleListItem, p2: View) {
        fragment.showArticleOptions(p1, p2)
    }
}
