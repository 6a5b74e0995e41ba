package pinch.nrcnext.ui.frontpage.my_articles

import f.e.a.a
import f.e.a.b
import pinch.nrcnext.model.content.TopicWithFilter
import pinch.nrcnext.room.entity.MyArticlesWithFavoriteState

/**
 * Rows of the "My articles" list: a spacer, a header holding the topic selection, then article
 * rows.
 */
sealed class MyArticleItem {

    data class MyArticleListItem(val article: MyArticlesWithFavoriteState, val isLarge: Boolean) :
        MyArticleItem()

    data class MyArticleHeaderItem(val selection: b<TopicWithFilter> = a) : MyArticleItem()

    object SpacerListItem : MyArticleItem()

}
