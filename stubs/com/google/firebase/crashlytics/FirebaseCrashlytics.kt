// Stand-in for Firebase Crashlytics (not served at a usable version): what would be reported goes
// to the log; nothing is sent.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    private var collectionEnabled = false

    fun recordException(throwable: Throwable) {
        Log.w(TAG, "non-fatal (collection ${if (collectionEnabled) "on" else "off"})", throwable)
    }

    fun setCustomKey(key: String, value: String) {
        Log.i(TAG, "$key = $value")
    }

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    companion object {
        private const val TAG = "Crashlytics"
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
