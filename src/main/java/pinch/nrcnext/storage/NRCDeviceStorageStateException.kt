package pinch.nrcnext.storage

import androidx.annotation.StringRes
import java.io.IOException

/**
 * The storage is not usable in its current state; messageRes says why.
 */
class NRCDeviceStorageStateException(@StringRes val messageRes: Int) : IOException()
