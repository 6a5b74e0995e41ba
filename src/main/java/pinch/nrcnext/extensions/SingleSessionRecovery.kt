/*
 * The Single version of session recovery. While the user is logged in, an HTTP 401 or 403, or a
 * SESSION_EXPIRED message, leads either straight to logout or to a check for an active session
 * followed by one resubscription to the source. Every other error, and any error while logged out,
 * is re-emitted unchanged.
 */
package pinch.nrcnext.extensions

import app.repository.SessionManager
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import retrofit2.HttpException

internal class SingleSessionRecovery<T>(
    private val source: Single<T>,
    private val userRepository: SessionManager,
    private val logOutOnly: Boolean
) : Function<Throwable, SingleSource<out T>> {
    override fun apply(error: Throwable): Single<T> =
        if (userRepository.isLoggedIn() && error is retrofit2.HttpException && (
                error.code() == 401 || // Unauthorized
                    error.code() == 403 || // Forbidden
                    error.message() == "SESSION_EXPIRED"
                )
        ) {
            if (logOutOnly) {
                buildLogOutSingle(userRepository)
            } else {
                userRepository.hasActiveSession().flatMap(SingleRetryAfterLogin())
            }
        } else {
            Single.error(error)
        }

    /**
     * Inner class so it can reach the outer source and userRepository; re-wrapping the retry with
     * logOutOnly true means a repeated failure logs out instead of retrying again.
     */
    private inner class SingleRetryAfterLogin : Function<Boolean, Single<T>> {
        override fun apply(hasActiveSession: Boolean): Single<T> =
            if (hasActiveSession) {
                source.onSessionExpiredWith(userRepository, true)
            } else {
                buildLogOutSingle(userRepository)
            }
    }
}
