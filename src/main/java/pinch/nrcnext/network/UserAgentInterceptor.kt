/*
 * Sets the User-Agent of every request to AppConfig.userAgent; header() replaces any value already
 * present.
 */
package pinch.nrcnext.network

import app.config.AppConfig
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val newRequest = chain.request().newBuilder()
        .header("User-Agent", AppConfig.userAgent)
        .build()

    return chain.proceed(newRequest)
  }
}
