/*
 * Holds what one article row in the news list shows. Its list title joins the section label and
 * id, so section "Sport" with id 12 gives "Sport12".
 */
package pinch.nrcnext.ui.news

import pinch.nrcnext.ui.player.PlaybackState

data class NRCArticleListItem(
    val articleId: Long,
    val sectionLabel: String,
    val label: String?,
    val headline: String,
    val teaser: String?,
    val fullUrl: String,
    val urn: String?,
    val image: String?,
    val imageWidth: Int?,
    val imageHeight: Int?,
    val isFavorite: Boolean,
    val isLarge: Boolean,
    val theme: String?,
    val podcastId: String?,
    val podcastDuration: Long?,
    var audioState: PlaybackState = PlaybackState.AUDIO_STOPPED
) : NewsListItem(
    title = sectionLabel + articleId.toString()
) {
    /**
     * Set once at construction from podcastId.
     */
    val hasPodcast: Boolean = podcastId != null
}
