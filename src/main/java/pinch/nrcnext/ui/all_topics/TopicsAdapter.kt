/*
 * Shows topics in a diffed list and creates holders that report follow clicks to the given
 * callback. When the differ sends subscription payloads, it refreshes only the subscribed state
 * instead of rebinding the whole row.
 */
package pinch.nrcnext.ui.all_topics

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import pinch.nrcnext.model.content.TopicWithSubscribedState

class TopicsAdapter(private val onFollowTopicClick: (topic: TopicWithSubscribedState) -> Unit) :
        ListAdapter<TopicWithSubscribedState, TopicViewHolder>(TopicDiffCallbacks.diffCallback) {

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            // The last payload carries the newest item, so earlier ones can be ignored. The cast
            // expects TopicDiffCallback to be the only source of payloads.
            val payload = payloads.last() as TopicSubscriptionChangePayload
            holder.refreshState(payload.topic)
        } else {
            // Empty payloads mean a full bind, which the base class routes to the two-argument
            // onBindViewHolder.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        return TopicViewHolder.create(parent, onFollowTopicClick)
    }
}
