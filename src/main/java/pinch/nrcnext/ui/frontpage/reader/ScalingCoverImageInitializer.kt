/*
 * A function object that makes a new image view for the given view's context, stretched with
 * FIT_XY and scaled about its top-left corner.
 */
package pinch.nrcnext.ui.frontpage.reader

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

internal class ScalingCoverImageInitializer(private val view:NRCScalingCoverView): () -> AppCompatImageView {
    override fun invoke(): AppCompatImageView {
        return AppCompatImageView(view.context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            pivotX = 0F
            pivotY = 0F
        }
    }
}
