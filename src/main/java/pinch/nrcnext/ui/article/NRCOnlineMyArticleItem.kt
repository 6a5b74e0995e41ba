/*
 * Wraps a MyArticleEntity as one kind of article item.
 */
package pinch.nrcnext.ui.article

import pinch.nrcnext.room.entity.MyArticleEntity

data class NRCOnlineMyArticleItem(val article: MyArticleEntity) : ArticleSealedBase()
