// Stand-in for com.gigamole:ShadowLayout's ShadowLayout (not served): a FrameLayout that draws a blurred, offset shadow of its children's shape, with the members this app calls.
package com.gigamole.library

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Unlike the library, which reads shadow colour, radius, distance, angle and on/off from XML
 * attributes, this stub ignores attrs for the shadow: radius and offset stay fixed and the rest
 * start at the defaults below.
 */
class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var isShadowed = true
    private var shadowColor = Color.DKGRAY
    private val density = resources.displayMetrics.density
    private val shadowRadius = 8f * density
    // The library's default angle, 45 degrees: down and to the right by equal amounts.
    private val shadowDx = 3f * density
    private val shadowDy = 3f * density
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var childrenBitmap: Bitmap? = null

    init {
        setWillNotDraw(false)
        // BlurMaskFilter draws only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setIsShadowed(isShadowed: Boolean) {
        this.isShadowed = isShadowed
        invalidate()
    }

    fun setShadowColor(shadowColor: Int) {
        this.shadowColor = shadowColor
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (isShadowed && width > 0 && height > 0) {
            val bitmap = childrenBitmap?.takeIf { it.width == width && it.height == height }
                ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
                    childrenBitmap?.recycle()
                    childrenBitmap = it
                }
            bitmap.eraseColor(Color.TRANSPARENT)
            super.dispatchDraw(Canvas(bitmap))
            val shape = bitmap.extractAlpha()
            shadowPaint.color = shadowColor
            shadowPaint.maskFilter = BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL)
            canvas.drawBitmap(shape, shadowDx, shadowDy, shadowPaint)
            shape.recycle()
        }
        super.dispatchDraw(canvas)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        childrenBitmap?.recycle()
        childrenBitmap = null
    }
}
