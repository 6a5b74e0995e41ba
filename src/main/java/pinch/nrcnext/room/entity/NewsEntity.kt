/*
 * Holds one news article as listed in a section, with indexInSection giving its place; as a plain
 * class, it compares by reference.
 */
package pinch.nrcnext.room.entity

class NewsEntity(
    val sectionType: String?,
    val sectionLabel: String,
    val articleId: Long,
    val published: Long?,
    val articleType: String?,
    val subtitle: String?,
    val headline: String,
    val teaser: String?,
    val fullUrl: String,
    val urn: String?,
    val imageUrl: String?,
    val imageWidth: Int?,
    val imageHeight: Int?,
    val indexInSection: Int,
    val theme: String?,
    val podcastId: String?,
    val podcastDuration: Long?,
)
