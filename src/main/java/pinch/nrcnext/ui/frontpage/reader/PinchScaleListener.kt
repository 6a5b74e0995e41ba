package pinch.nrcnext.ui.frontpage.reader

import android.view.ScaleGestureDetector
import androidx.core.math.MathUtils

/**
 * Maps pinch gestures onto the cover's scale and progress. onScale returns true every time, so the
 * detector's scale factor is relative to the previous event; the running multiply below depends on
 * that.
 */
internal class PinchScaleListener(private val coverView: NRCScalingCoverView) : ScaleGestureDetector.OnScaleGestureListener {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // If the cover is collapsed all the way to the open state, don't do pinch
        if (coverView.coverProgress == 1.0f) {
            coverView.isDirty = false
            return true
        }
        val scaleImageView = coverView.scaleImageView
        if (scaleImageView != null && scaleImageView.scale > scaleImageView.minScale) {
            // The image itself is zoomed in, so the pinch is not applied to the cover
            coverView.isDirty = false
            return true
        }
        if (!coverView.isZooming) {
            coverView.isZooming = true
        }

        // Abort the pending animation on the cover
        if (coverView.hasPendingAnimation) {
            coverView.pendingAnimation = null
            coverView.isZooming = false
        }

        // Apply the pinch factor and keep the scale between minScale and 1
        coverView.scale = coverView.scale * detector.getScaleFactor()
        coverView.scale = MathUtils.clamp(coverView.scale, coverView.minScale, 1f)

        // Map the scale linearly to the cover progress: 1 at minScale, 0 at a scale of 1
        val coverProgress = (1f - coverView.scale) / (1f - coverView.minScale)
        val oldProgress = coverView.coverProgress
        coverView.coverProgress = coverProgress

        // Dirty when the progress changed or the cover is between its settled states
        val isDirty =
            coverView.coverProgress != oldProgress || coverView.coverProgress > 0 && coverView.coverProgress < 1
        if (isDirty) coverView.applyProgress(coverView.coverProgress)
        coverView.isDirty = isDirty
        return true
    }

    /**
     * Accepts the gesture and starts it clean; onScale decides afterwards whether the cover is
     * dirty.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        coverView.isZooming = true
        coverView.isDirty = false
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // The pinch is over: the next touches (a tap on the overview) are not the cover's
        coverView.isDirty = false
        val before = coverView.coverProgress
        // Settle a cover that is between open and closed to the nearest state
        if (before > 0 && before < 1) {
            // Exactly 0.5 settles to open.
            if (before >= 0.5f) {
                coverView.animateToOpen()
            } else {
                coverView.animateToClosed()
            }
        }
    }
}
