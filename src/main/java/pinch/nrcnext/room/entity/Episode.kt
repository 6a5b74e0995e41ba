package pinch.nrcnext.room.entity

/**
 * A podcast episode, one row of the Podcast table (PodcastDaoImpl reads and writes it). duration
 * and progress are in milliseconds; progress is the playback position kept between sessions.
 */
data class Episode(
    val id: String,
    val title: String?,
    val description: String?,
    val image: String?,
    val imageSmall: String?,
    val audioUrl: String?,
    val duration: Long?,
    val seriesId: String?,
    val seriesTitle: String?,
    val progress: Long?,
)
