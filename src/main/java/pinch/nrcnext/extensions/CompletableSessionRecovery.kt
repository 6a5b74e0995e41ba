/*
 * Acts as an onErrorResumeNext handler that recovers a Completable from session errors. While the
 * user is logged in, an HTTP 401 or 403, or a SESSION_EXPIRED message, triggers recovery, and
 * every other error passes through unchanged. Recovery either logs out at once or asks the
 * SessionManager whether a session is active and resubscribes to the source.
 */
package pinch.nrcnext.extensions

import app.repository.SessionManager
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import retrofit2.HttpException

internal class CompletableSessionRecovery(
    private val source: Completable,
    private val userRepository: SessionManager,
    private val logOutOnly: Boolean
) : Function<Throwable, CompletableSource> {
    override fun apply(error: Throwable): Completable =
        if (userRepository.isLoggedIn() && error is HttpException && (
                error.code() == 401 || // Unauthorized
                    error.code() == 403 || // Forbidden
                    error.message() == "SESSION_EXPIRED"
                )
        ) {
            if (logOutOnly) {
                buildLogOutCompletable(userRepository)
            } else {
                userRepository.hasActiveSession().flatMapCompletable(CompletableRetryAfterLogin())
            }
        } else {
            Completable.error(error)
        }

    private inner class CompletableRetryAfterLogin : Function<Boolean, CompletableSource> {
        override fun apply(hasActiveSession: Boolean): Completable =
            if (hasActiveSession) {
                // Re-wrapping with logOutOnly true limits recovery to one retry, so a second
                // session failure logs out instead of looping.
                source.onSessionExpiredWith(userRepository, true)
            } else {
                buildLogOutCompletable(userRepository)
            }
    }
}
