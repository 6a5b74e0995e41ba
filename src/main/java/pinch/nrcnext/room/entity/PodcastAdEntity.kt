/*
 * Describes one ad placed in a podcast.
 */
package pinch.nrcnext.room.entity

class PodcastAdEntity(
    val offset: Long = 0,
    val podcastId: String,
    val adId: String,
    val length: Int,
    val position: Int,
    val rate: Double?,
    val label: String?,
) {
    /**
     * Both flags are fixed at construction: position 0 gives atStart, above 0 gives started, and
     * below 0 gives neither.
     */
    val atStart: Boolean = position == 0
    val started: Boolean = position > 0
}
