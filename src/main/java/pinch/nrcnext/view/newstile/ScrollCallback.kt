/*
 * Single-method callback taking a horizontal and a vertical scroll amount.
 */
package pinch.nrcnext.view.newstile

interface ScrollCallback {

    fun onScrolled(dx: Int, dy: Int)

}
