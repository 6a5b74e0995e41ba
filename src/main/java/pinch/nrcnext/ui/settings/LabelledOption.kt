/*
 * Contract for options that carry a string resource used as their label.
 */
package pinch.nrcnext.ui.settings

import androidx.annotation.StringRes

interface LabelledOption {
    @get:StringRes
    val labelRes: Int
}
