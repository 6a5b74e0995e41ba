package pinch.nrcnext.network

import app.download.DownloadState
import app.download.Downloading
import app.state.DisposableForwardingPublisher
import okhttp3.ResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.Source

class ProgressSource(private val requestIdentifier: String,
                     private val publisher: DisposableForwardingPublisher<String, DownloadState>,
                     private val responseBody: ResponseBody,
                     wrappedSource: Source) : ForwardingSource(wrappedSource) {
  private var totalBytesRead = 0L
  private var progress = 0f

  // Publishes the fraction of the body read so far after every read.
  override fun read(sink: Buffer, byteCount: Long): Long {
    // -1 means end of stream and is passed back unchanged to the caller.
    val bytesRead = super.read(sink, byteCount)
    totalBytesRead += if (bytesRead != -1L) bytesRead else 0
    // Fraction of contentLength read, e.g. 512 of 2048 bytes gives 0.25. At end of stream progress
    // is reported as 1; while the length is unknown the last progress is kept.
    val contentLength = responseBody.contentLength()
    progress = when {
      bytesRead == -1L -> 1f
      contentLength > 0L -> totalBytesRead.toFloat() / contentLength
      else -> progress
    }
    publisher.forward(requestIdentifier, Downloading(progress))

    return bytesRead
  }
}
