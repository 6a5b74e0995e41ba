/*
 * Adapts a lambda to View.OnClickListener, passing the clicked view through.
 */
package pinch.nrcnext.ui.frontpage.reader

import android.view.View

private class OnClickDelegate(private val callback:(v: View?) -> Unit):View.OnClickListener {
    override fun onClick(v: View?) {
        callback(v)
    }
}
