package pinch.nrcnext.storage

import java.io.IOException

/**
 * The downloaded content of an issue is incomplete or cannot be read.
 */
class NRCIssueContentException(message: String) : IOException(message)
