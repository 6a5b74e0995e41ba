package pinch.nrcnext.push

import app.di.providers.ApiProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.extensions.toSingle
import pinch.nrcnext.network.NRCApi
import timber.log.Timber

/**
 * Repository for accessing and updating the current push instance token. It takes care of
 * both the local storage and remote backend (through [NRCApi]) of the token.
 */
class TokenRepository(
	private val apiDelegate: ApiProvider,
    private val tokenStore: TokenStore
) {

	private val api by apiDelegate

	/**
	 * Instructs the backend to delete a certain [pushToken] when available and nullifies
	 * the stored instance token.
	 */
	private fun deleteFcmTokenFromBackend(pushToken: String): Completable {
		Timber.d("Making sure fcm token $pushToken is deleted from the backend")

		return api
			.deleteFcmToken(TokenRequest(pushToken))
			.subscribeOn(Schedulers.io())
			.doOnComplete {
				// Cleared only after the backend confirms. On failure the old token stays stored,
				// so the next refresh tries the delete again.
				tokenStore.fcmToken = null
			}
	}

	/**
	 * Instructs the backend to register a certain [pushToken] when not already known and stores
	 * the token as current instance token.
	 */
	private fun registerFcmTokenWithBackend(pushToken: String): Completable {
		Timber.d("Making sure fcm token $pushToken is known by the backend")

		return api
			.setFcmToken(TokenRequest(pushToken))
			.subscribeOn(Schedulers.io())
			.doOnComplete {
				// Stored only on success, so after a failed call the stored and current tokens
				// still differ and a later update retries.
				tokenStore.fcmToken = pushToken
			}
	}

	fun deleteToken(): Completable {
		// A null callable result makes the Maybe complete empty, so with no stored token this
		// completes without calling the backend.
		return Maybe.fromCallable { tokenStore.fcmToken }
		.flatMapCompletable { storedFcmToken ->
				deleteFcmTokenFromBackend(storedFcmToken)
			}
		}

	/**
	 * Registers the current push token with the api. Only triggered when the push token has changed
	 */
	fun updateFcmToken() {
		FirebaseInstanceId.getInstance().instanceId
			.toSingle()
			.subscribeOn(Schedulers.io())
			.map(InstanceIdTokenMapper)
			.filter {
				// Only send token when it has changed
				it != tokenStore.fcmToken
			}
			.flatMapCompletable { pushToken ->
				registerFcmTokenWithBackend(pushToken)
			}
			.toObservable<Unit>()
			.subscribe()
	}

	/**
	 * Deletes a stored token from the backend when it differs from the current push token,
	 * then registers the current push token with the backend
	 */
	fun refreshFcmToken() {
		FirebaseInstanceId.getInstance().instanceId
			.toSingle()
			.subscribeOn(Schedulers.io())
			.map(FcmTokenMapper)
			.flatMapCompletable { pushToken ->
				val storedFcmToken = tokenStore.fcmToken
				// The old token is deleted only when one is stored and differs. Registration
				// always follows, even when the tokens are equal.
				val tokenIsInvalid = storedFcmToken != null && storedFcmToken != pushToken

				val action = if (tokenIsInvalid)
					deleteFcmTokenFromBackend(storedFcmToken!!)
				else
					Completable.complete()
				// andThen waits for the delete to finish. If the delete fails, registration is
				// skipped and the stored token is kept.
				action
					.andThen(registerFcmTokenWithBackend(pushToken))
			}
			.toObservable<Unit>()
			.subscribe()
	}

	/**
	 * Maps an instance id result to its push token
	 */
	private object FcmTokenMapper: Function<InstanceIdResult, String> {
		override fun apply(it: InstanceIdResult) = it.token
	}

	/**
	 * Maps an instance id result to its push token
	 */
	private object InstanceIdTokenMapper: Function<InstanceIdResult, String> {
		override fun apply(it: InstanceIdResult) = it.token
	}
}
