/*
 * Draws a right triangle with its right angle in one chosen corner, filling half of the view, and
 * can write text at the triangle's centroid. XML supplies the corner, colours, text size and text.
 * The defaults are dark red, white and a dimension resource. Each onDraw rebuilds one reused Path
 * from the three points given by points(), fills it, then draws any text.
 */
package pinch.nrcnext.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.twipemobile.nrcnext.R

/**
 * A filled right triangle in one corner of the view, with an optional text on it.
 */
class NRCTriangleCornerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The first four follow layout direction and the last four are physical; resolveCorner maps
     * the relative ones. The XML integer is read as an index into this order, so reordering
     * changes what attribute values mean.
     */
    enum class Corner {
        TOP_START,
        TOP_END,
        BOTTOM_START,
        BOTTOM_END,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    private val trianglePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
    }

    private val path = Path()

    /**
     * Invoked in onDraw for the three points to draw.
     */
    private val points = TrianglePointsLazy(this)

    /**
     * Defaults to TOP_END, the same default used when the attribute is absent.
     */
    private var corner: Corner = Corner.TOP_END

    var text: String = ""
        set(value) {
            field = value
            invalidate()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.NRCTriangleCornerView, defStyleAttr, 0)
        // An integer outside 0 to 7 throws ArrayIndexOutOfBoundsException here.
        corner = Corner.values()[a.getInt(R.styleable.NRCTriangleCornerView_triangleCorner, Corner.TOP_END.ordinal)]
        trianglePaint.color = a.getColor(
            R.styleable.NRCTriangleCornerView_triangleColor,
            ContextCompat.getColor(context, R.color.nrc_dark_red)
        )
        textPaint.color = a.getColor(R.styleable.NRCTriangleCornerView_android_textColor, ContextCompat.getColor(context, R.color.white))
        textPaint.textSize = a.getDimension(
            R.styleable.NRCTriangleCornerView_android_textSize,
            resources.getDimension(R.dimen.triangle_corner_text_size)
        )
        // Goes through the text setter; an absent attribute keeps the empty default, and then no
        // text is drawn.
        a.getString(R.styleable.NRCTriangleCornerView_android_text)?.let { text = it }
        a.recycle()
    }

    fun setColor(color: Int) {
        trianglePaint.color = color
        invalidate()
    }

    /**
     * Maps TOP_START/TOP_END/BOTTOM_START/BOTTOM_END to the physical corner for the current layout
     * direction.
     */
    fun resolveCorner(): Corner {
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
        return when (corner) {
            Corner.TOP_START -> if (rtl) Corner.TOP_RIGHT else Corner.TOP_LEFT
            Corner.TOP_END -> if (rtl) Corner.TOP_LEFT else Corner.TOP_RIGHT
            Corner.BOTTOM_START -> if (rtl) Corner.BOTTOM_RIGHT else Corner.BOTTOM_LEFT
            Corner.BOTTOM_END -> if (rtl) Corner.BOTTOM_LEFT else Corner.BOTTOM_RIGHT
            else -> corner
        }
    }

    /**
     * The three points of the triangle: the corner itself first, then its two neighbours.
     */
    fun calculatePoints(corner: Corner): Array<PointF> {
        // Uses the current size; before layout both are 0 and all three points coincide.
        val w = width.toFloat()
        val h = height.toFloat()
        return when (corner) {
            // Relative corners take their left-to-right position here, so TOP_START draws at the
            // top-left in either direction; pass resolveCorner()'s result for mirroring.
            Corner.TOP_LEFT, Corner.TOP_START -> arrayOf(PointF(0f, 0f), PointF(w, 0f), PointF(0f, h))
            // E.g. a 100×60 view gives (100,0), (100,60), (0,0): the right angle at top-right, the
            // hypotenuse from bottom-right to top-left.
            Corner.TOP_RIGHT, Corner.TOP_END -> arrayOf(PointF(w, 0f), PointF(w, h), PointF(0f, 0f))
            Corner.BOTTOM_LEFT, Corner.BOTTOM_START -> arrayOf(PointF(0f, h), PointF(0f, 0f), PointF(w, h))
            Corner.BOTTOM_RIGHT, Corner.BOTTOM_END -> arrayOf(PointF(w, h), PointF(0f, h), PointF(w, 0f))
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val triangle = points()
        // The Path object is reused across draws, so reset clears the previous triangle first.
        path.reset()
        path.moveTo(triangle[0].x, triangle[0].y)
        path.lineTo(triangle[1].x, triangle[1].y)
        path.lineTo(triangle[2].x, triangle[2].y)
        path.close()
        canvas.drawPath(path, trianglePaint)

        if (text.isNotEmpty()) {
            // Centred on the triangle's centroid.
            val x = (triangle[0].x + triangle[1].x + triangle[2].x) / 3f
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down until the text's vertical middle sits on the centroid. E.g. TOP_RIGHT
            // in 100×60 puts the centroid at (66.7, 20).
            val y = (triangle[0].y + triangle[1].y + triangle[2].y) / 3f - (textPaint.descent() + textPaint.ascent()) / 2f
            canvas.drawText(text, x, y, textPaint)
        }
    }

}
