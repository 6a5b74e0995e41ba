/*
 * Failed download state carrying the throwable that caused the failure.
 */
package app.download

data class DownloadFailed(
    val throwable: Throwable
) : DownloadState()
