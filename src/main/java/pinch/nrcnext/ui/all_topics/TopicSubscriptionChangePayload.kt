package pinch.nrcnext.ui.all_topics

import pinch.nrcnext.model.content.TopicWithSubscribedState

/**
 * Carries a topic whose subscription state may have changed.
 */
internal data class TopicSubscriptionChangePayload(val topic: TopicWithSubscribedState)
