package pinch.nrcnext.ui.all_topics

import androidx.recyclerview.widget.DiffUtil

import pinch.nrcnext.model.content.TopicWithSubscribedState

object TopicDiffCallbacks {
    val diffCallback = TopicDiffCallback()

    class TopicDiffCallback : DiffUtil.ItemCallback<TopicWithSubscribedState>() {
        // Rows match by topic id alone.
        override fun b(oldItem: TopicWithSubscribedState, newItem: TopicWithSubscribedState): Boolean {
            return oldItem.topic.id == newItem.topic.id
        }

        // Content compares the whole item with equals.
        override fun a(oldItem: TopicWithSubscribedState, newItem: TopicWithSubscribedState): Boolean {
            return oldItem == newItem
        }

        // Gives a payload only when the subscribed flag is the sole difference, e.g. same topic
        // fields with subscribed going from false to true. Any other field change returns null,
        // forcing a full rebind.
        override fun getChangePayload(oldItem: TopicWithSubscribedState, newItem: TopicWithSubscribedState): Any? {
            val changed  = if (hasSameFields(oldItem, newItem)) newItem else null
            return changed?.let { TopicSubscriptionChangePayload(changed) }
        }

        // True only when every topic field matches and just the subscribed state differs
        private fun hasSameFields(m: TopicWithSubscribedState, m1: TopicWithSubscribedState): Boolean {
            return m.topic.name == m1.topic.name &&
                    m.topic.code == m1.topic.code &&
                    m.topic.title == m1.topic.title &&
                    m.topic.image == m1.topic.image &&
                    m.topic.sortKey == m1.topic.sortKey &&
                    m.topic.order == m1.topic.order &&
                    m.topic.parentId == m1.topic.parentId &&
                    m.topic.type == m1.topic.type &&
                    m.subscribed != m1.subscribed
        }
    }
}
