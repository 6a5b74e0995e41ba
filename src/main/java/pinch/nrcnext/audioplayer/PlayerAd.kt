/*
 * One ad for the player: its URL, position, AdType and a mutable flag for whether it has played.
 */
package pinch.nrcnext.audioplayer

data class PlayerAd (
        val url: String?,
        val position: Int,
        val type: AdType,
        var hasPlayed: Boolean = false)
