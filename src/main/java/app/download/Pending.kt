/*
 * Singleton Progress state with progress fixed at zero, not finished.
 */
package app.download

object Pending : DownloadState(), Progress {
    override val progress: Float = 0f
}
