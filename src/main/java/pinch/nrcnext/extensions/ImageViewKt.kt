package pinch.nrcnext.extensions

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView

/**
 * A color filter matrix to create monochrome images
 */
private val monochromeFilter = ColorMatrix().apply {
    // Zero saturation maps each color to grey. The single filter is shared by all views.
    setSaturation(0f)
}.let(::ColorMatrixColorFilter)

fun ImageView.setMonochrome(monochrome: Boolean) {
    // Null removes any color filter.
    colorFilter = if (monochrome) monochromeFilter else null
}
