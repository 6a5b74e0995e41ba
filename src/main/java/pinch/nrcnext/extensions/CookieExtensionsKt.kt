/*
 * CookieManager shorthands: clear all cookies without a callback, and flush cookies to persistent
 * storage.
 */
package pinch.nrcnext.extensions

import android.webkit.CookieManager

fun CookieManager.removeAllCookies() {
    removeAllCookies(null)
}

fun CookieManager.syncCookies() {
    flush()
}
