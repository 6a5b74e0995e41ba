/*
 * Lets any drawable transition factory, such as a cross-fade, animate a PageFilePreviewSize result
 * by handing it the preview bitmap to wrap as a drawable.
 */
package pinch.nrcnext.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.BitmapContainerTransitionFactory
import com.bumptech.glide.request.transition.TransitionFactory
import pinch.nrcnext.model.content.PageFilePreviewSize

class PageBitmapTransition(
        realFactory: TransitionFactory<Drawable>
) : BitmapContainerTransitionFactory<PageFilePreviewSize>(realFactory) {
    override fun getBitmap(current: PageFilePreviewSize): Bitmap = current.preview
}
