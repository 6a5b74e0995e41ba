package pinch.nrcnext.ui.frontpage.my_articles.topics

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The last card of the topics row; a tap opens all topics.
 */
class AllTopicsViewHolder(itemView: View, onAllTopicsClicked: () -> Unit) : RecyclerView.ViewHolder(itemView) {

    init {
        itemView.setOnClickListener { onAllTopicsClicked() }
    }
}
