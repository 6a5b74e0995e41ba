package pinch.nrcnext.ui.frontpage.reader

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

/**
 * Lies over the reader's pages. Pinching a page out (at its smallest zoom) shrinks a cover image of
 * that page from the full view towards its place in the overview (coverRect): progress 0 is the
 * closed cover (the page fills the view), 1 the open one (the overview shows). A pinch that ends
 * half-way settles to the nearest state.
 */
class NRCScalingCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * The page view being pinched; while it is zoomed in the pinch zooms the page, not the cover.
     */
    var scaleImageView: SubsamplingScaleImageView? = null

    /**
     * Where the cover ends when open, in this view's coordinates.
     */
    val coverRect = RectF()

    /**
     * Called with every progress applied.
     */
    var onProgressChanged: (Float) -> Unit = {}

    var coverProgress: Float = 0f

    /**
     * The pinch moved the cover. Its getter has another JVM name, as View.isDirty() takes its own.
     */
    @get:JvmName("isCoverDirty")
    var isDirty = false
    var isZooming = false

    /**
     * The cover's pinch scale, between minScale and 1.
     */
    var scale = 1f

    /**
     * The scale of the open cover: the overview page's width against this view's.
     */
    val minScale: Float
        get() = if (width > 0 && coverRect.width() > 0) (coverRect.width() / width).coerceIn(MIN_SCALE, 0.99f) else MIN_SCALE

    /**
     * Setting another animation (or null) cancels the running one.
     */
    var pendingAnimation: Animator? = null
        set(value) {
            val old = field
            field = value
            if (old != null && old !== value) old.cancel()
        }

    val hasPendingAnimation get() = pendingAnimation != null

    val coverImage: AppCompatImageView by lazy(ScalingCoverImageInitializer(this))

    private val fullRect = RectF()
    private val currentRect = RectF()
    private val rectEvaluator = RectFEvaluator(RectF())
    private val scaleDetector = ScaleGestureDetector(context, PinchScaleListener(this))

    /**
     * The cover goes above the children from the layout (the pages).
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(coverImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        coverImage.visibility = View.INVISIBLE
    }

    /**
     * Places the cover between the full view (0) and coverRect (1).
     */
    fun applyProgress(progress: Float) {
        coverProgress = progress
        fullRect.set(0f, 0f, width.toFloat(), height.toFloat())
        val rect = rectEvaluator.evaluate(progress, fullRect, coverRect)
        currentRect.set(rect)
        if (width > 0 && height > 0) {
            coverImage.translationX = currentRect.left
            coverImage.translationY = currentRect.top
            coverImage.scaleX = currentRect.width() / width
            coverImage.scaleY = currentRect.height() / height
        }
        coverImage.visibility = if (progress > 0f && progress < 1f) View.VISIBLE else View.INVISIBLE
        onProgressChanged(progress)
    }

    fun animateToOpen() = animateTo(1f)

    fun animateToClosed() = animateTo(0f)

    private fun animateTo(target: Float) {
        val animator = ValueAnimator.ofFloat(coverProgress, target).apply {
            duration = ANIMATION_DURATION
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener { applyProgress(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (pendingAnimation === animation) pendingAnimation = null
                    scale = 1f - target * (1f - minScale)
                    isZooming = false
                }
            })
        }
        pendingAnimation = animator
        animator.start()
    }

    /**
     * The detector sees every event, even while a page asks not to be intercepted; once the pinch
     * moves the cover the pages below get no more.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(ev)
        if (isDirty) requestDisallowInterceptTouchEvent(false)
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isDirty

    override fun onTouchEvent(event: MotionEvent): Boolean = isDirty || super.onTouchEvent(event)

    private companion object {
        const val MIN_SCALE = 0.2f
        const val ANIMATION_DURATION = 300L
    }
}
