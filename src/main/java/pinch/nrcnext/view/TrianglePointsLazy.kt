/*
 * Returns the corner view's points, recomputed on every call from its currently resolved corner.
 */
package pinch.nrcnext.view

import android.graphics.PointF

internal class TrianglePointsLazy(private val cornerView: NRCTriangleCornerView) : Function0<Array<PointF>> {

    override operator fun invoke(): Array<PointF> {
        return cornerView.calculatePoints(cornerView.resolveCorner())
    }

}
