/*
 * Singleton state for a completed download, also counted as finished.
 */
package app.download

object Downloaded : DownloadState()
