/*
 * Where an ad plays relative to the episode: before, during, or after it.
 */
package pinch.nrcnext.audioplayer

                                     enum class AdType {
    PREROLL,
    MIDROLL,
    POSTROLL,
}
