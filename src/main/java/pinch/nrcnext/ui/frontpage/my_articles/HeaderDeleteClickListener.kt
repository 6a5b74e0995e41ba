/*
 * Turns a no-argument callback into a click listener that ignores the clicked view.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import android.view.View

class HeaderDeleteClickListener(val onDeleteSelectionClicked: () -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        onDeleteSelectionClicked()
    }

}
