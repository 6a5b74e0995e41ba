/*
 * Turns each feed section into one SectionEntity tagged with the given category, keeping the order
 * of sections.
 */
package app.repository

import pinch.nrcnext.model.api.NRCFeeds
import pinch.nrcnext.room.entity.SectionEntity
import pinch.nrcnext.ui.news.NewsCategory

fun mapFeeds(feeds: NRCFeeds, category: NewsCategory): List<SectionEntity> {
    return feeds.toFeedItems(category)
}

private fun NRCFeeds.toFeedItems(category: NewsCategory): List<SectionEntity> {
    return sections.map {
        // The first field is url, or id when url is null; the second is url, or an empty string.
        SectionEntity(it.url ?: it.id, it.url ?: "", it.title, category)
    }
}
