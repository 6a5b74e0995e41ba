/*
 * Registers with Android's account framework as an AbstractAccountAuthenticator whose every
 * operation returns null and does nothing else. No method reads the account, calls the response
 * object or touches the stored credentials.
 */
package pinch.nrcnext.storage.authentication

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.NetworkErrorException
import android.content.Context
import android.os.Bundle

/**
 * For these callbacks a null Bundle tells the framework that the answer will come later through
 * the AccountAuthenticatorResponse.
 */
class StorageAccountAuthenticator(context: Context) : AbstractAccountAuthenticator(context) {

    /**
     * Account properties cannot be edited, so null is returned whatever the account type.
     */
    override fun editProperties(accountAuthenticatorResponse: AccountAuthenticatorResponse, s: String): Bundle? {
        return null
    }

    /**
     * No token is produced for any account or token type.
     */
    @Throws(NetworkErrorException::class)
    override fun getAuthToken(accountAuthenticatorResponse: AccountAuthenticatorResponse, account: Account,
                              s: String, bundle: Bundle): Bundle? {
        return null
    }

    /**
     * No label is given for any token type.
     */
    override fun getAuthTokenLabel(s: String): String? {
        return null
    }

    @Throws(NetworkErrorException::class)
    override fun confirmCredentials(accountAuthenticatorResponse: AccountAuthenticatorResponse, account: Account,
                                    bundle: Bundle): Bundle? {
        return null
    }

    @Throws(NetworkErrorException::class)
    override fun updateCredentials(accountAuthenticatorResponse: AccountAuthenticatorResponse,
                                   account: Account, s: String, bundle: Bundle): Bundle? {

        return null
    }

    /**
     * Returns null for any account type, token type, features or options.
     */
    @Throws(NetworkErrorException::class)
    override fun addAccount(accountAuthenticatorResponse: AccountAuthenticatorResponse, s: String,
                            s2: String, strings: Array<out String>, bundle: Bundle): Bundle? {
        return null
    }

    /**
     * No feature check is made, so no answer is given for any list of features.
     */
    @Throws(NetworkErrorException::class)
    override fun hasFeatures(accountAuthenticatorResponse: AccountAuthenticatorResponse,
                             account: Account, strings: Array<out String>): Bundle? {
        return null
    }
}
