package pinch.nrcnext.extensions

import android.graphics.RectF

/**
 * Scales the coordinates of this rectangle by the passed horizontal and vertical scales.
 *
 * @param scaleX The horizontal scaling factor to apply to the left and right coordinates.
 * @param scaleY The vertical scaling factor to apply to the top and bottom coordinates.
 * @return This rectangle after the operation has completed for convenience.
 */
fun RectF.scale(scaleX: Float, scaleY: Float) = apply {
    // Scaling is about the origin, not the centre. For example, left 10 and right 30 with scaleX 2
    // become 20 and 60.
    if (scaleX != 1f) {
        left *= scaleX
        right *= scaleX
    }
    if (scaleY != 1f) {
        top *= scaleY
        bottom *= scaleY
    }
}
