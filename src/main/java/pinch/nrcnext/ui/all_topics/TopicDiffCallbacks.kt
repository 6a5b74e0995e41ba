/*
 * Tells the list differ how topic rows relate. Rows are the same item when their topic ids match,
 * and unchanged only when the whole items are equal. When only the subscribed flag flipped, it
 * returns a payload carrying the new item, so the adapter can refresh that state without rebinding
 * the row.
 */
package pinch.nrcnext.ui.all_topics

import androidx.recyclerview.widget.DiffUtil

import pinch.nrcnext.model.content.TopicWithSubscribedState

object TopicDiffCallbacks {
    /**
     * One shared instance, passed to the ListAdapter constructor in TopicsAdapter.
     */
    val diffCallback = TopicDiffCallback()

    class TopicDiffCallback : DiffUtil.ItemCallback<TopicWithSubscribedState>() {
        override fun areItemsTheSame(oldItem: TopicWithSubscribedState, newItem: TopicWithSubscribedState): Boolean {
            return oldItem.topic.id == newItem.topic.id
        }

        override fun areContentsTheSame(oldItem: TopicWithSubscribedState, newItem: TopicWithSubscribedState): Boolean {
            // Uses the item's equals, so any difference found here makes DiffUtil ask
            // getChangePayload for a partial update.
            return oldItem == newItem
        }

        override fun getChangePayload(oldItem: TopicWithSubscribedState, newItem: TopicWithSubscribedState): Any? {
            // DiffUtil calls this only for same-id items whose contents differ. Null means a full
            // rebind. Example: if only isSubscribed went from false to true, the payload wraps
            // newItem; if the name also changed, the result is null.
            val changed  = if (hasSameFields(oldItem, newItem)) newItem else null
            return changed?.let { TopicSubscriptionChangePayload(changed) }
        }

        // True only when every topic field matches and just the subscribed state differs
        private fun hasSameFields(m: TopicWithSubscribedState, m1: TopicWithSubscribedState): Boolean {
            return m.topic.name == m1.topic.name &&
                    m.topic.description == m1.topic.description &&
                    m.topic.imageMediumUrl == m1.topic.imageMediumUrl &&
                    m.topic.imageSmallUrl == m1.topic.imageSmallUrl &&
                    m.topic.overlayColor == m1.topic.overlayColor &&
                    m.topic.overlayOpacity == m1.topic.overlayOpacity &&
                    m.topic.textColor == m1.topic.textColor &&
                    m.topic.unreadArticles == m1.topic.unreadArticles &&
                    m.isSubscribed != m1.isSubscribed
        }
    }
}
