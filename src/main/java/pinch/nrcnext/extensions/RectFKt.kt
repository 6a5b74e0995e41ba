package pinch.nrcnext.extensions

import android.graphics.RectF

/*
 * The given array must be the size of four with the following format:
 * left, top, right, bottom
 *
 * @throws IllegalArgumentException whenever the given array is not the size of four
 */
fun FloatArray.toRect(out: RectF): RectF = with(this) {
    // Fills and returns the caller's RectF, so no new instance is allocated.
    require(size == 4) { "Invalid size! Required: 4, but found array: $this" }

    out.apply {
        left = this@toRect[0]
        top = this@toRect[1]
        right = this@toRect[2]
        bottom = this@toRect[3]
    }
}
