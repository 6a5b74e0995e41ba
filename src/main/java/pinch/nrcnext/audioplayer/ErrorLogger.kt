/*
 * Logs a failed podcast load's message through Timber at error level, without the stack trace.
 */
package pinch.nrcnext.audioplayer

import timber.log.Timber

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) =
            Timber.e("Something went wrong while fetching podcast: ${error.message}")
}
