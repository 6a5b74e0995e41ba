/*
 * Checks which failures isRecoverable treats as worth retrying: HTTP errors by status code, plain
 * IOExceptions, and the app's own storage and session failures.
 */
package pinch.nrcnext.extensions

import java.io.IOException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import pinch.nrcnext.network.NRCSessionExpiredException
import pinch.nrcnext.storage.NRCDeviceStorageException
import retrofit2.HttpException
import retrofit2.Response

class ErrorMessagesTest {
    /**
     * Builds a retrofit HttpException with the given status code and an empty body, so the cases
     * differ only by code.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody(null)))

    @Test
    fun onlyServerErrorsAndPlainIoFailuresAreRecoverable() {
        assertTrue(http(500).isRecoverable())
        assertFalse(http(404).isRecoverable())
        assertTrue(IOException("timeout").isRecoverable())
        // The app's own storage failure is an IOException too, but retrying does not help.
        assertFalse(NRCDeviceStorageException("disk full").isRecoverable())
        assertFalse(NRCSessionExpiredException.isRecoverable())
    }
}
