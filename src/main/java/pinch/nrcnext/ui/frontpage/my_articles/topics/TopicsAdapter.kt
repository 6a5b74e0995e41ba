/*
 * Turns a list of ListItem into topic cards and an all-topics card in the topics row. Each item
 * kind maps to its own view type and holder, and the three callbacks given to the adapter go
 * straight into those holders. DiffUtil matches topic cards by topic id, so a card keeps its place
 * while its contents change.
 */
package pinch.nrcnext.ui.frontpage.my_articles.topics

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.twipemobile.nrcnext.R
import pinch.nrcnext.model.content.TopicWithFilter

/**
 * The followed topics as cards (tap selects, the options button opens the topic options) and a
 * last card that opens all topics.
 */
class TopicsAdapter(
    private val onTopicSelected: (TopicWithFilter) -> Unit,
    private val onTopicOptionsClicked: (TopicWithFilter) -> Unit,
    private val onAllTopicsClicked: () -> Unit
) : ListAdapter<ListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * TopicItem gives 0 and AllTopicsItem gives 1; onCreateViewHolder turns these back into
     * holders.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ListItem.TopicItem -> TOPIC_TYPE
        ListItem.AllTopicsItem -> ALL_TOPICS_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any other view type throws, since getItemViewType only ever returns the two constants.
        return when (viewType) {
            TOPIC_TYPE -> TopicCardViewHolder(
                inflater.inflate(R.layout.list_item_my_articles_topic, parent, false),
                onTopicSelected,
                onTopicOptionsClicked
            )
            ALL_TOPICS_TYPE -> AllTopicsViewHolder(
                inflater.inflate(R.layout.list_item_my_articles_all_topics, parent, false),
                onAllTopicsClicked
            )
            else -> error("No view holders available for type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Only topic cards take data; the all-topics holder sets up its click when it is created.
        if (holder is TopicCardViewHolder && item is ListItem.TopicItem) {
            holder.bind(item.topic)
        }
    }

    companion object {
        private const val TOPIC_TYPE = 0
        private const val ALL_TOPICS_TYPE = 1

        /**
         * Topic cards match by topic id; the selection state is part of the contents.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ListItem>() {
            override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = when (oldItem) {
                is ListItem.TopicItem -> newItem is ListItem.TopicItem &&
                    newItem.topic.topicWithSubscribedState.topic.id == oldItem.topic.topicWithSubscribedState.topic.id
                // AllTopicsItem is a single object, so it matches only itself.
                ListItem.AllTopicsItem -> newItem == ListItem.AllTopicsItem
            }

            // Uses equals, which for the TopicItem data class compares the wrapped topics.
            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = oldItem == newItem
        }
    }
}
