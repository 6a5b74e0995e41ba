package pinch.nrcnext.ui.frontpage.my_articles

import pinch.nrcnext.model.content.NRCTopicWithFilter

internal class TopicOptionsRef(private val fragment: NRCMyArticlesFragment) : (NRCTopicWithFilter) -> Unit {
    /**
     * Passes the topic unchanged to the fragment's onTopicOptionsClicked.
     */
    override fun invoke(p1: NRCTopicWithFilter) {
        fragment.onTopicOptionsClicked(p1)
    }
}
