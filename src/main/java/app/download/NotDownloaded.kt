/*
 * Singleton state for an issue not downloaded, counted as finished.
 */
package app.download

object NotDownloaded : DownloadState()
