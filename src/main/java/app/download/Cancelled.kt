/*
 * Singleton download state, treated as finished by DownloadState.isFinished.
 */
package app.download

object Cancelled : DownloadState()
