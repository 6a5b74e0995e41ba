/*
 * Shows the list header with the topic currently selected, and a tap anywhere on the header
 * invokes the delete-selection callback. The adapter builds it through create and binds it with
 * the header item's optional selection.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.ViewIds
import com.gojuno.koptional.Optional
import com.twipemobile.nrcnext.R
import kotlinx.android.extensions.LayoutContainer
import pinch.nrcnext.extensions.setInvisible
import pinch.nrcnext.extensions.setVisible
import pinch.nrcnext.model.content.TopicWithFilter

class HeaderViewHolder(override val containerView: View,
                       onDeleteSelectionClicked: () -> Unit)
    : MyArticleViewHolder<MyArticleItem.MyArticleHeaderItem>(containerView), LayoutContainer {

    companion object HeaderViewHolderFactory {

        /**
         * Inflates without attaching to the parent, because RecyclerView attaches item views
         * itself.
         */
        fun create(parent: ViewGroup, onDeleteSelectionClicked: () -> Unit): HeaderViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_my_articles_header, parent, false)
            return HeaderViewHolder(view, onDeleteSelectionClicked)
        }

    }

    init {
        itemView.setOnClickListener(HeaderDeleteClickListener(onDeleteSelectionClicked))
    }

    override fun bind(selected: Boolean, article: MyArticleItem.MyArticleHeaderItem) {
        bindSelection(article.selection)
    }

    /**
     * A present selection shows "/ " followed by the topic name, so topic "Sport" gives "/ Sport",
     * while an absent one makes the text invisible. This method is public, so the selection can
     * also be updated without a full bind.
     */
    fun bindSelection(selection: Optional<TopicWithFilter>) {
        val topic = selection.toNullable()
        if (topic != null) {
            containerView.findViewById<TextView>(ViewIds.selectionTextView).run {
                text = "/ ${topic.topicWithSubscribedState.topic.name}"
                setVisible(true)
            }
        } else {
            containerView.findViewById<TextView>(ViewIds.selectionTextView).run {
                setInvisible(true)
            }
        }
    }

}
