/*
 * Shows a page image in a zoomable, tiled image view and turns taps on the page's text frames into
 * listener callbacks. initialisePage clears the old load, picks a minimum scale type and preview
 * size by page kind, and starts a Glide request into a target kept for later clearing. A requested
 * half is stored and applied at once or from onReady, when the image size is known. Frame regions
 * are percentages of the image, scaled by the source size both for tap hit-testing and for the
 * debug outlines.
 */
package pinch.nrcnext.ui.reader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.twipemobile.nrcnext.R
import pinch.nrcnext.app.DevicePerformance
import pinch.nrcnext.extensions.scale
import pinch.nrcnext.extensions.toRect
import pinch.nrcnext.glide.GlideApp
import pinch.nrcnext.glide.SubsamplingScaleImageViewTarget
import pinch.nrcnext.glide.createPreviewRequest
import pinch.nrcnext.model.content.NRCPageFrame
import pinch.nrcnext.model.content.Page as NRCReaderPage
import pinch.nrcnext.model.content.ReaderSpreadPage

class NRCPageReaderView(context: Context, attr: AttributeSet? = null) : SubsamplingScaleImageView(context, attr) {
    interface OnArticleClickListener {
        fun onFrameLinkClicked(page: NRCReaderPage, frame: NRCPageFrame)
        fun onFrameInfoClicked(page: NRCReaderPage, frame: NRCPageFrame)
    }

    companion object {
        /**
         * Compile-time switch: while false, debugPaint is null and onDraw skips the outline code,
         * so the cast there only runs with a real paint.
         */
        const val DEBUG = false

        @JvmField
        val debugPaint: Paint? = if (DEBUG) Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 4f
            color = Color.RED
        } else null
    }

    /**
     * Last half asked for, kept so onReady can apply it when the image was not ready at the time.
     */
    private var pageHalf: NRCPageHalf? = null

    var page: NRCReaderPage? = null
        private set

    private var imageTarget: SubsamplingScaleImageViewTarget? = null
    private val gestureDetector: GestureDetector

    fun initialisePage(page: NRCReaderPage) {
        // Cancels the Glide load into the previous target and resets the view before the new page
        // is bound.
        recycle()
        this.page = page

        // Spread pages fill the view with center crop, single pages fit inside it, and each kind
        // takes its preview size from its own dimension.
        val (scale, readerHeight) = when (page) {
            is ReaderSpreadPage -> SCALE_TYPE_CENTER_CROP to resources.getDimensionPixelSize(R.dimen.section_preview_item_width)
            else -> SCALE_TYPE_CENTER_INSIDE to resources.getDimensionPixelSize(R.dimen.main_section_preview_item_width)
        }

        val readerWidth = resources.getDimensionPixelSize(R.dimen.main_section_preview_item_height)

        setMinimumScaleType(scale)

        val target = SubsamplingScaleImageViewTarget(page, this)
        imageTarget = target
        // The target is kept in imageTarget so recycle can clear this exact request.
        GlideApp.with(this).createPreviewRequest(page).override(readerHeight, readerWidth).into(target)
    }

    /**
     * Only LEFT or RIGHT reach this callback, never SINGLE.
     */
    var onPageFocusChanged: (NRCPageHalf) -> Unit = {}

    fun navigateToPageHalf(half: NRCPageHalf) {
        pageHalf = half

        // Before the image is ready sWidth is unknown, so centering waits for onReady, which reads
        // pageHalf.
        if (isReady) {
            centerOnPageHalf(half)
        }
    }

    private fun centerOnPageHalf(half: NRCPageHalf) {
        // SINGLE and LEFT center on the image's top-left corner, RIGHT on its top-right, e.g.
        // x=2000 for a 2000-px-wide image.
        val centerPoint = when (half) {
            NRCPageHalf.SINGLE, NRCPageHalf.LEFT -> PointF(0f, 0f)
            NRCPageHalf.RIGHT -> PointF(sWidth.toFloat(), 0f)
        }

        // Keeps the current zoom and moves only the center.
        setScaleAndCenter(scale, centerPoint)
    }

    var onArticleClickListener: OnArticleClickListener? = null

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (DEBUG) {
            if (isReady) {
                val w = sWidth
                val h = sHeight

                val page = page ?: return

                // Coordinates are percentages (0, 1 top-left, 2, 3 bottom-right); e.g. 25 on a
                // 2000-px width gives source x=500, which is then mapped to screen.
                val coords = page.page.frames.flatMapTo(ArrayList()) { it.regions }
                val rects = coords.mapTo(ArrayList(coords.size)) {
                    val topLeft = sourceToViewCoord(0.01f * it.coordinates[0] * w, 0.01f * it.coordinates[1] * h)
                    val bottomRight = sourceToViewCoord(0.01f * it.coordinates[2] * w, 0.01f * it.coordinates[3] * h)

                    // An edge whose conversion returns null falls back to 0.
                    RectF(topLeft?.x ?: 0f, topLeft?.y ?: 0f, bottomRight?.x ?: 0f, bottomRight?.y ?: 0f)
                }

                for (r in rects) {
                    canvas.drawRect(r, debugPaint as Paint)
                }
            }
        }
    }

    override fun onReady() {
        super.onReady()

        // Applies the half requested before the image was ready.
        pageHalf?.let { half ->
            centerOnPageHalf(half)
        }
    }

    init {
        setDebug(DEBUG)
        // Tiles that come into view during a gesture or animation are loaded only after it ends.
        setEagerLoadingEnabled(false)
        setMinimumTileDpi(DevicePerformance.getTileDpi(context))
        setOnStateChangedListener(object : SubsamplingScaleImageView.OnStateChangedListener {
            override fun onCenterChanged(newCenter: PointF, origin: Int) {
                // Integer midpoint: with sWidth 2000, a center x below 1000 is LEFT, and 1000 or
                // more is RIGHT.
                onPageFocusChanged(
                        if (newCenter.x < sWidth / 2) NRCPageHalf.LEFT
                        else NRCPageHalf.RIGHT)
            }

            override fun onScaleChanged(newScale: Float, origin: Int) {
                // no-op
            }
        })

        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Reused for every region test instead of allocating a rect per region.
            private val region: RectF = RectF()

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                val page = page ?: return false

                if (!isReady) {
                    return false
                }

                val pos = viewToSourceCoord(e.x, e.y) ?: return false
                val sw = sWidth
                val sh = sHeight

                // Frames without text are skipped, and the first frame with a region containing
                // the tap wins, so frame order settles overlaps.
                val frame = page.page.frames.asSequence()
                        .filter {
                            it.text.isNotEmpty()
                        }
                        .firstOrNull {
                            it.regions.any { pageRegion ->
                                pageRegion.coordinates.toRect(region)
                                region.scale(sw * .01f, sh * .01f)
                                region.contains(pos.x, pos.y)
                            }
                        }

                if (frame != null) {
                    // A link frame with an empty link falls through to the info check, and true is
                    // returned even with no listener set.
                    if (frame.isArticleLink && frame.articleLink.isNotEmpty()) {
                        onArticleClickListener?.onFrameLinkClicked(page, frame)
                        return true
                    } else if (frame.isInfoFrame) {
                        onArticleClickListener?.onFrameInfoClicked(page, frame)
                        return true
                    }
                }

                return false
            }
        })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees each event first, and the image view gets it only when the detector
        // does not report it handled.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }

    override fun recycle() {
        // Cancels the Glide load into the current target before the view releases its image.
        GlideApp.with(this).clear(imageTarget)
        super.recycle()
    }
}
