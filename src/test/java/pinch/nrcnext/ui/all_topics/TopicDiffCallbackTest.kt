/*
 * Checks that the topic list's diff callback only produces a change payload when the follow state
 * differs: the payload wraps the new item, and a different name alone, or an identical item, gives
 * null.
 */
package pinch.nrcnext.ui.all_topics

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import pinch.nrcnext.model.content.TopicWithSubscribedState
import pinch.nrcnext.room.entity.TopicEntity

class TopicDiffCallbackTest {

    /**
     * Every field but the name and the subscribed flag is fixed, so each comparison varies just
     * one of the two.
     */
    private fun topic(name: String, subscribed: Boolean) = TopicWithSubscribedState(
        TopicEntity(7L, "Over sport", name, 1L, "m.jpg", 640, 360, "s.jpg", 160, 90, 0, 0.4f, null),
        subscribed, null, null
    )

    @Test
    fun onlyAChangedFollowStateGivesAPayload() {
        val callback = TopicDiffCallbacks.diffCallback
        val followed = topic("Sport", subscribed = true)

        val payload = callback.getChangePayload(topic("Sport", subscribed = false), followed)
        assertEquals(TopicSubscriptionChangePayload(followed), payload)
        assertNull(callback.getChangePayload(topic("Voetbal", subscribed = false), followed))
        assertNull(callback.getChangePayload(followed, followed))
    }
}
