/*
 * Draws a grey ring with a red arc over it whose sweep follows progress, centred in the padded
 * area as the largest square that fits.
 */
package pinch.nrcnext.ui.frontpage.feed.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.twipemobile.nrcnext.R
import kotlin.math.min

/**
 * A ring that fills clockwise from the top; progress runs from 0 to 100.
 */
class DonutProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The setter redraws the view; values aren't clamped, so 25 sweeps 90 degrees.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val strokeWidth = resources.getDimension(R.dimen.donut_progress_stroke_width)

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@DonutProgress.strokeWidth
        color = ContextCompat.getColor(context, R.color.nrc_dark_gray)
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@DonutProgress.strokeWidth
        color = ContextCompat.getColor(context, R.color.nrc_dark_red)
    }

    private val oval = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Side of the largest square inside the padding; a 100 by 60 view with no padding gives
        // 60, then left 20 and top 0 centre it.
        val size = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f
        // A stroke is centred on the oval's edge, so pulling the oval in by half its width keeps
        // the whole ring inside the square.
        val inset = strokeWidth / 2f
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset)

        canvas.drawOval(oval, trackPaint)
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 50 gives 180 degrees.
        canvas.drawArc(oval, -90f, 360f * progress / 100f, false, progressPaint)
    }

}
