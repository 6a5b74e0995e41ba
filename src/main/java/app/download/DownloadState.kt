/*
 * Closed hierarchy of download states; isFinished excludes Downloading and Pending.
 */
package app.download

sealed class DownloadState {
    val isFinished get() = this is DownloadFailed || this == Downloaded || this == NotDownloaded || this == Cancelled
}
