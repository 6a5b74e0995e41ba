/*
 * Passes a chosen TopicWithFilter to the fragment's onTopicSelected handler when invoked.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import pinch.nrcnext.model.content.TopicWithFilter

internal class TopicSelectedRef(private val fragment: NRCMyArticlesFragment) : (TopicWithFilter) -> Unit {
    override fun invoke(p1: TopicWithFilter) {
        fragment.onTopicSelected(p1)
    }
}
