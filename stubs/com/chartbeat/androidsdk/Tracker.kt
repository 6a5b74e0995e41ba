// Stand-in for the Chartbeat SDK (not served at a usable version): keeps the account and the view
// being read, and logs what would be sent; nothing leaves the device.
package com.chartbeat.androidsdk

import android.content.Context
import android.util.Log

object Tracker {
    private const val TAG = "Chartbeat"
    private var accountId: String? = null
    private var currentViewId: String? = null

    @JvmStatic
    fun setupTracker(accountId: String, domain: String, context: Context) {
        this.accountId = accountId
        Log.i(TAG, "tracker for $domain")
    }

    @JvmStatic
    fun trackView(context: Context, viewId: String, viewTitle: String) {
        currentViewId = viewId
        Log.i(TAG, "view $viewId: $viewTitle (account ${accountId ?: "not set up"})")
    }

    @JvmStatic
    fun userLeftView(viewId: String) {
        if (currentViewId == viewId) currentViewId = null
        Log.i(TAG, "left view $viewId")
    }
}
