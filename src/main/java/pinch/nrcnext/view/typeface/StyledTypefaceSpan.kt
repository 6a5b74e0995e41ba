/*
 * Span that applies one typeface for both measuring and drawing and fakes any bold or italic the
 * old typeface had but the new one lacks.
 */
package pinch.nrcnext.view.typeface

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class StyledTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    private fun applyTypefaceStyle(paint: Paint) {
        val old = paint.typeface
        val oldStyle = old?.style ?: 0
        // Example: an old BOLD_ITALIC over a new ITALIC leaves only BOLD, so only fake bold is
        // set.
        val need = oldStyle and typeface.style.inv()

        if (need and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (need and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = typeface
    }

    override fun updateDrawState(paint: TextPaint) {
        applyTypefaceStyle(paint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyTypefaceStyle(textPaint)
    }

}
