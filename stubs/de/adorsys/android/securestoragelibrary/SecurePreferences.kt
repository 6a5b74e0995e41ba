// Stand-in for de.adorsys.android:securestoragelibrary's SecurePreferences (not served): the members this app calls, kept in private SharedPreferences without the library's keystore encryption.
package de.adorsys.android.securestoragelibrary

import android.content.Context

object SecurePreferences {
    private const val PREFS_NAME = "SecureStorage.stand-in"

    @JvmStatic
    @Throws(SecureStorageException::class)
    fun setValue(context: Context, key: String, value: String) {
        if (!prefs(context).edit().putString(key, value).commit()) {
            throw SecureStorageException("Could not store $key")
        }
    }

    @JvmStatic
    fun getStringValue(context: Context, key: String, defValue: String?): String? =
        prefs(context).getString(key, defValue)

    @JvmStatic
    fun clearAllValues(context: Context) {
        prefs(context).edit().clear().apply()
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
