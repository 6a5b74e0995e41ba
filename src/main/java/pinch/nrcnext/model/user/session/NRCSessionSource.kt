package pinch.nrcnext.model.user.session

/**
 * How the stored session was obtained.
 */
enum class NRCSessionSource {
    NONE,
    CREDENTIALS,
    GOOGLE
}
