/*
 * Shows one to three articles in a single list row. Each article gets its own NewsViewHolder built
 * on a sub-view of the row layout, and all three share the same click callbacks. The constructor
 * pads the secondary and tertiary views once. bind then hides the views the item does not fill and
 * binds the articles in order. It fails on zero articles or on more than three.
 */
package pinch.nrcnext.ui.news

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R
import pinch.nrcnext.extensions.setInvisible

class MultiArticleViewHolder(
    itemView: View,
    onArticleClicked: (NRCArticleListItem) -> Unit,
    onOptionsClicked: (NRCArticleListItem, View) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    private val primaryHolder: NewsViewHolder = NewsViewHolder(itemView.findViewById<View>(R.id.primaryArticle), onArticleClicked, onOptionsClicked)
    private val secondaryHolder: NewsViewHolder = NewsViewHolder(itemView.findViewById<View>(R.id.secondaryArticle), onArticleClicked, onOptionsClicked)
    private val tertiaryHolder: NewsViewHolder = NewsViewHolder(itemView.findViewById<View>(R.id.tertiaryArticle), onArticleClicked, onOptionsClicked)
    private val secondaryArticleDivider = itemView.findViewById<View>(R.id.secondaryArticleDivider)

    init {
        val horizontalPadding: Int = itemView.resources.getDimensionPixelSize(R.dimen.news_article_horizontal_spacing)
        val verticalPadding: Int = itemView.resources.getDimensionPixelSize(R.dimen.news_article_vertical_spacing)

        // The secondary and tertiary views get half the horizontal spacing on the left and the
        // full spacing on the right; e.g. 32px spacing gives 16px left and 32px right. The primary
        // view's padding is not touched here.
        val secondaryPadding: Int = horizontalPadding / 2
        secondaryHolder.itemView.setPadding(secondaryPadding, verticalPadding, horizontalPadding, verticalPadding)
        tertiaryHolder.itemView.setPadding(secondaryPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    fun bind(item: NRCMultiArticleListItem) {
        when (item.items.size) {
            1 -> {
                // With one article, the secondary holder and its divider are hidden. The tertiary
                // holder is hidden unless there are three articles.
                updateVisibility(secondaryHolder, secondaryArticleDivider, visible = false)
                tertiaryHolder.itemView.setInvisible(true)
                primaryHolder.bind(item.items[0])
            }

            // Every branch sets the visibility of all views, because a recycled holder may still
            // show the views of an earlier, larger item.
            2 -> {
                updateVisibility(secondaryHolder, secondaryArticleDivider, visible = true)
                tertiaryHolder.itemView.setInvisible(true)
                primaryHolder.bind(item.items[0])
                secondaryHolder.bind(item.items[1])
            }

            3 -> {
                updateVisibility(secondaryHolder, secondaryArticleDivider, visible = true)
                tertiaryHolder.itemView.setInvisible(false)
                primaryHolder.bind(item.items[0])
                secondaryHolder.bind(item.items[1])
                tertiaryHolder.bind(item.items[2])
            }

            // error throws IllegalStateException, so a bad item stops the bind instead of showing
            // a partial row.
            0 -> {
                error("$item cannot be empty")
            }

            else -> {
                error("$item can contain at most 3 items")
            }
        }
    }

    /**
     * The holder and its divider are switched together so their visibility always matches.
     */
    private fun updateVisibility(holder: NewsViewHolder, divider: View, visible: Boolean) {
        holder.itemView.setInvisible(!visible)
        divider.setInvisible(!visible)
    }
}
