package pinch.nrcnext.extensions

/**
 * Wraps an error with the message the user saw, for reporting.
 */
class OfInterestException(message: String, cause: Throwable) : Exception(message, cause)
