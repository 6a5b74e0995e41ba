package pinch.nrcnext.network

/**
 * The session expired and could not be renewed; the user is logged out.
 */
object NRCSessionExpiredException : Exception("Session expired")
