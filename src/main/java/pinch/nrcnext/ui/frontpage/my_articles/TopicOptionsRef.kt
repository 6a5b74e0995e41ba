/*
 * Passes a TopicWithFilter to the fragment's onTopicOptionsClicked handler when invoked.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import pinch.nrcnext.model.content.TopicWithFilter

internal class TopicOptionsRef(private val fragment: NRCMyArticlesFragment) : (TopicWithFilter) -> Unit {
    override fun invoke(p1: TopicWithFilter) {
        fragment.onTopicOptionsClicked(p1)
    }
}
