package pinch.nrcnext.storage

import java.io.IOException

/**
 * Data the app needs is missing, e.g. from a broken stored file.
 */
class NRCRequiredDataMissingException(cause: Throwable) : IOException(cause)
