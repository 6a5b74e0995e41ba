/*
 * Binds one topic card: the name, the medium image through Glide, and a look taken from the
 * topic's filter state. The click listeners are set once and read the last bound topic, so a
 * recycled holder reports the topic it currently shows.
 */
package pinch.nrcnext.ui.frontpage.my_articles.topics

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.model.content.ActiveState
import pinch.nrcnext.model.content.TopicWithFilter

/**
 * One followed topic. The selected topic is shown activated, the others faded while a filter is
 * active.
 */
class TopicCardViewHolder(
    itemView: View,
    private val onTopicSelected: (TopicWithFilter) -> Unit,
    private val onTopicOptionsClicked: (TopicWithFilter) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null before the first bind; taps then do nothing.
     */
    private var topic: TopicWithFilter? = null

    private val topicNameTextView = itemView.findViewById<TextView>(R.id.topicNameTextView)
    private val topicImageView = itemView.findViewById<ImageView>(R.id.topicImageView)

    init {
        itemView.setOnClickListener { topic?.let(onTopicSelected) }
        itemView.findViewById<View>(R.id.optionsButton).setOnClickListener { topic?.let(onTopicOptionsClicked) }
    }

    fun bind(topic: TopicWithFilter) {
        this.topic = topic
        val entity = topic.topicWithSubscribedState.topic
        topicNameTextView.text = entity.name
        // Shows the placeholder until the image loads, and crops the image to fill the view.
        GlideApp.with(itemView.context)
            .load(entity.imageMediumUrl)
            .placeholder(R.drawable.image_placeholder)
            .centerCrop()
            .into(topicImageView)
        itemView.isActivated = topic.filterState == ActiveState.ACTIVE
        // Only NOT_ACTIVE topics are faded to half opacity; every other state is fully opaque.
        itemView.alpha = if (topic.filterState == ActiveState.NOT_ACTIVE) 0.5f else 1f
    }
}
