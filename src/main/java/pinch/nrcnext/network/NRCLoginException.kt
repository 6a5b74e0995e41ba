package pinch.nrcnext.network

/**
 * The login gave no session.
 */
object NRCLoginException : Exception("Login failed")
