/*
 * Places an options dialog relative to the view that opened it, using that view's position on
 * screen.
 */
package app.ui.util

import android.view.View
import com.twipemobile.nrcnext.R
import pinch.nrcnext.ui.news.options.DialogPositioning

object OptionsDialogPositioner {
    fun computeOptionsPosition(source: View): DialogPositioning {
        val offsetScreen = IntArray(2)
        source.getLocationOnScreen(offsetScreen)
        val buttonCenterX = offsetScreen[0] + (source.width / 2)

        val threshold = source.resources.getDimensionPixelSize(R.dimen.article_options_dialog_draw_threshold)
        // Views higher than the threshold get the dialog drawn below; others shift the anchor up
        // by the view's height.
        val drawBelow = offsetScreen[1] < threshold

        return DialogPositioning(
            buttonCenterX,
            offsetScreen[1] - if (drawBelow) 0 else source.height,
            drawBelow,
        )
    }
}
