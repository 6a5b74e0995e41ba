package pinch.nrcnext.push

import android.content.SharedPreferences
import com.f2prateek.rx.preferences2.RxSharedPreferences
import timber.log.Timber

/**
 * A type handling storage of the firebase instance token. This uses shared preferences to
 * store it internally.
 */
class TokenStore(storage: SharedPreferences) {

	private val fcmTokenPreference by lazy {
		RxSharedPreferences.create(storage)
			.getString(STORAGE_KEY_FCM_TOKEN)
	}

	var fcmToken: String?
		get() {
			val token = fcmTokenPreference.get()
			// An empty string stands for no token: setting null writes an empty string and reading
			// one back returns null, so an empty token itself can never be stored.
			return if (token.isEmpty())
				null
			else
				token
		}
		set(value) {
			fcmTokenPreference.set(value ?: "")
			Timber.d("Stored fcmToken: $value")
		}

	companion object {

		private const val STORAGE_KEY_FCM_TOKEN = "key_fcm_token"
	}

}
