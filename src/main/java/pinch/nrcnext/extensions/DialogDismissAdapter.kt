/*
 * Wraps a Kotlin lambda as an OnDismissListener, forwarding the dismissed dialog.
 */
package pinch.nrcnext.extensions

import android.content.DialogInterface

inline fun DialogDismissAdapter(crossinline action: (DialogInterface) -> Unit) =
    DialogInterface.OnDismissListener { action(it) }
