/*
 * Defines how user credentials are saved, loaded and cleared; createStore always returns the
 * secure-preferences implementation, so callers depend only on this interface.
 */
package pinch.nrcnext.storage.authentication

import android.content.Context
import de.adorsys.android.securestoragelibrary.SecureStorageException
import pinch.nrcnext.model.user.UserCredentials

interface CredentialStore {

    @Throws(SecureStorageException::class)
    fun saveCredentials(user: UserCredentials)

    fun clearCredentials(user: UserCredentials)

    fun loadCredentials(): UserCredentials

    companion object {

        fun createStore(context: Context): CredentialStore {
            return SecureCredentialStore(context)
        }
    }
}
