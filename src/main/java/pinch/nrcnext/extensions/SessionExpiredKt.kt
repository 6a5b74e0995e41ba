/*
 * Attaches session-expiry recovery to Completable and Single chains through onErrorResumeNext.
 * Also builds the logout path that both recovery handlers use: log out through the SessionManager,
 * then fail with NRCSessionExpiredException.
 */
package pinch.nrcnext.extensions

import app.repository.SessionManager
import io.reactivex.Completable
import io.reactivex.Single
import pinch.nrcnext.network.NRCSessionExpiredException

// On an expired session, retries once after a new login, or only logs out when logOutOnly is set.
fun Completable.onSessionExpiredWith(userRepository: SessionManager, logOutOnly: Boolean = false): Completable =
    onErrorResumeNext(CompletableSessionRecovery(this, userRepository, logOutOnly))

/**
 * The session error is emitted only after logout completes; if logout itself fails, its error is
 * emitted instead.
 */
internal fun buildLogOutCompletable(userRepository: SessionManager): Completable =
    userRepository.logout().andThen(Completable.error(NRCSessionExpiredException))

/**
 * Single version of the Completable extension: by default it retries once after a new login, and
 * with logOutOnly it only logs out.
 */
fun <T> Single<T>.onSessionExpiredWith(userRepository: SessionManager, logOutOnly: Boolean = false): Single<T> =
    onErrorResumeNext(SingleSessionRecovery(this, userRepository, logOutOnly))

internal fun <T> buildLogOutSingle(userRepository: SessionManager): Single<T> =
    userRepository.logout().andThen(Single.error(NRCSessionExpiredException))
