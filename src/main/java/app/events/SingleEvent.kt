package app.events

/**
 * Wraps content to avoid triggering events multiple times
 */
class SingleEvent<out T>(private val content: T) {

    private var consumed = false

    /**
     * Only the first call returns the content and every later call returns null.
     */
    fun consume(): T? =
        if (consumed) {
            null
        } else {
            consumed = true
            content
        }
}
