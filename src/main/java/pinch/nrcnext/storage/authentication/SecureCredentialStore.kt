/*
 * Keeps the username and password as two separate SecurePreferences entries under the keys below,
 * and reads them back together as one UserCredentials.
 */
package pinch.nrcnext.storage.authentication

import android.content.Context
import de.adorsys.android.securestoragelibrary.SecurePreferences
import de.adorsys.android.securestoragelibrary.SecureStorageException
import pinch.nrcnext.model.user.UserCredentials

class SecureCredentialStore(private val context: Context) : CredentialStore {

    override fun loadCredentials(): UserCredentials {
        val username = SecurePreferences.getStringValue(context, KEY_USER_NAME, null)
        val password = SecurePreferences.getStringValue(context, KEY_PASSWORD, null)

        // Both entries must exist; if either is missing, for example after a save that failed
        // between its two writes, DEFAULT is returned.
        return if (username != null && password != null) {
            UserCredentials(username = username, password = password)
        } else {
            UserCredentials.DEFAULT
        }
    }

    override fun clearCredentials(user: UserCredentials) {
        // Removes every value SecurePreferences holds for this context, not only the two
        // credential keys.
        SecurePreferences.clearAllValues(context)
    }

    @Throws(SecureStorageException::class)
    override fun saveCredentials(user: UserCredentials) {
        // The username is written first, so an exception on the password write leaves a lone
        // username, which loadCredentials then reports as DEFAULT.
        SecurePreferences.setValue(context, KEY_USER_NAME, user.username)
        SecurePreferences.setValue(context, KEY_PASSWORD, user.password)
    }

    companion object {
        private const val KEY_USER_NAME: String = "com.twipemobile.nrcnext_userCredentials_userName"
        private const val KEY_PASSWORD: String = "com.twipemobile.nrcnext_userCredentials_password"
    }
}
