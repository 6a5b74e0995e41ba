package pinch.nrcnext.room.entity

/**
 * This is a plain class rather than a data class, so equality is by reference and toString is the
 * default form.
 */
class NewsEntity(
    val id: String?,
    val sectionLabel: String,
    val publishedAt: Long,
    val updatedAt: Long?,
    val author: String?,
    val topic: String?,
    val headline: String,
    val imageUrl: String?,
    val fullUrl: String,
    val caption: String?,
    val teaser: String?,
    val imageWidth: Int?,
    val imageHeight: Int?,
    val readMinutes: Int,
    val audioUrl: String?,
    val shareUrl: String?,
    val expiresAt: Long?,
)
