package pinch.nrcnext.ui.frontpage.my_articles.topics

import pinch.nrcnext.model.content.TopicWithFilter

/**
 * Cards of the followed-topics row: one per topic, then an "all topics" card.
 */
sealed class ListItem {

    data class TopicItem(val topic: TopicWithFilter) : ListItem()

    object AllTopicsItem : ListItem()
}
