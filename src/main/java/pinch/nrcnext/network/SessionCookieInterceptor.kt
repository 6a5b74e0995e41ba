/*
 * Adds the logged-in session's cookie to each outgoing request; without a session the request
 * passes unchanged.
 */
package pinch.nrcnext.network

import app.repository.SessionManager
import dagger.Lazy
import okhttp3.Interceptor
import okhttp3.Response

class SessionCookieInterceptor(private val userRepository: Lazy<SessionManager>) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    // blockingFirst holds the calling thread until the session observable emits its first value.
    // Lazy defers creating SessionManager until the first request.
    val request = chain.request()
        .let { originalRequest ->
          userRepository.get().observeUserSession().blockingFirst().toNullable()?.session
              ?.let { session ->
                originalRequest.newBuilder()
                    .addHeader("Cookie", session.loginCookie)
                    .build()
              }
              ?: originalRequest
        }

    return chain.proceed(request)
  }
}
