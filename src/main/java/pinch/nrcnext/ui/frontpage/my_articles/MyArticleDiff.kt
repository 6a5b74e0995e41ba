/*
 * Decides for DiffUtil whether two My articles rows are the same entry and whether their shown
 * content changed.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import androidx.recyclerview.widget.DiffUtil

val callback = object : DiffUtil.ItemCallback<MyArticleItem>() {

    override fun areContentsTheSame(
        oldItem: MyArticleItem,
        newItem: MyArticleItem
    ): Boolean {
        // Content matches only for rows of the same type: headers compare their selected topic,
        // and article rows compare the article while ignoring isLarge.
        return when (oldItem) {
            is MyArticleItem.SpacerListItem -> {
                newItem is MyArticleItem.SpacerListItem
            }
            is MyArticleItem.MyArticleHeaderItem -> {
                (newItem as? MyArticleItem.MyArticleHeaderItem)?.selection?.toNullable() == oldItem.selection.toNullable()
            }
            is MyArticleItem.MyArticleListItem -> {
                (newItem as? MyArticleItem.MyArticleListItem)?.article == oldItem.article
            }
        }
    }

    override fun areItemsTheSame(
        oldItem: MyArticleItem,
        newItem: MyArticleItem
    ): Boolean {
        // The spacer and any header always count as the same item, while article rows match on
        // articleId.
        return when (oldItem) {
            MyArticleItem.SpacerListItem -> {
                newItem is MyArticleItem.SpacerListItem
            }
            is MyArticleItem.MyArticleHeaderItem -> {
                newItem is MyArticleItem.MyArticleHeaderItem
            }
            is MyArticleItem.MyArticleListItem -> {
                (newItem as? MyArticleItem.MyArticleListItem)?.article?.article?.articleId == oldItem.article.article.articleId
            }
        }
    }
}
