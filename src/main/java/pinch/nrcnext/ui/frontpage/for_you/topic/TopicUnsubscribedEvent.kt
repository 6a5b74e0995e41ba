/*
 * Carries the topic whose subscription update completed, as TopicViewModel's success payload.
 */
package pinch.nrcnext.ui.frontpage.for_you.topic

import pinch.nrcnext.model.content.TopicWithFilter

data class TopicUnsubscribedEvent(val topic: TopicWithFilter)
