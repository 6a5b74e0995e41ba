package pinch.nrcnext.ui.frontpage.my_articles

import pinch.nrcnext.model.content.NRCTopicWithFilter

internal class TopicSelectedRef(private val fragment: NRCMyArticlesFragment) : (NRCTopicWithFilter) -> Unit {
    /**
     * Passes the topic unchanged to the fragment's onTopicSelected.
     */
    override fun invoke(p1: NRCTopicWithFilter) {
        fragment.onTopicSelected(p1)
    }
}
