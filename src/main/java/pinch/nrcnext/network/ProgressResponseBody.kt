/*
 * Wraps an OkHttp response body so that every read of its content goes through ProgressSource,
 * which reports progress for requestIdentifier to the issue state machine. Length and type pass
 * through unchanged.
 */
package pinch.nrcnext.network

import app.state.IssueStateMachine
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.Source
import okio.buffer

class ProgressResponseBody(private val requestIdentifier: String,
                           private val responseBody: ResponseBody,
                           private val stateMachine: IssueStateMachine) : ResponseBody() {
  private val bufferedSource: BufferedSource = wrapSource(responseBody.source()).buffer()

  override fun contentLength(): Long {
    return responseBody.contentLength()
  }

  override fun contentType(): MediaType? {
    return responseBody.contentType()
  }

  override fun source(): BufferedSource {
    return bufferedSource
  }

  private fun wrapSource(source: Source): Source {
    // Runs once, from the bufferedSource field initializer, so the forwarder is fetched when the
    // body is built.
    val forwarder = stateMachine.getForwarder(requestIdentifier, reset = true)
    return ProgressSource(requestIdentifier, forwarder, responseBody, source)
  }
}
