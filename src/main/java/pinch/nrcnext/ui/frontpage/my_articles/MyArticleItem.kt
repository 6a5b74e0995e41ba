/*
 * Row types of the My articles list: a spacer, a header carrying the optional selected topic (None
 * by default), and an article row flagged large or not.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import pinch.nrcnext.model.content.TopicWithFilter
import pinch.nrcnext.room.entity.MyArticlesWithFavoriteState

sealed class MyArticleItem {

    data class MyArticleListItem(val article: MyArticlesWithFavoriteState, val isLarge: Boolean) :
        MyArticleItem()

    data class MyArticleHeaderItem(val selection: Optional<TopicWithFilter> = None) : MyArticleItem()

    object SpacerListItem : MyArticleItem()

}
