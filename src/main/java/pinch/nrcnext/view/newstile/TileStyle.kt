/*
 * Four tile styles; the lookup maps exact lowercase keys to a style and null or any other key to
 * DEFAULT.
 */
package pinch.nrcnext.view.newstile

enum class TileStyle {

    DEFAULT,
    HIGHLIGHT,
    LIVE,
    URGENT;

    companion object {

        operator fun get(key: String?): TileStyle {
            when (key) {
                "urgent" -> return URGENT
                "live" -> return LIVE
                "highlight" -> return HIGHLIGHT

            }

            return DEFAULT
        }
    }

}
