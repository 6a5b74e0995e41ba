/*
 * In-progress download state; progress is a fraction defaulting to zero.
 */
package app.download

data class Downloading(
    override val progress: Float = 0f
) : DownloadState(), Progress
