package pinch.nrcnext.storage

import java.io.IOException

/**
 * Writing to or reading from the device's storage failed.
 */
class NRCDeviceStorageException(message: String?) : IOException(message)
