/*
 * Puts the loaded preview bitmap into an ImageView; a null resource sets a null bitmap, which
 * clears the image.
 */
package pinch.nrcnext.glide

import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget
import pinch.nrcnext.model.content.PageFilePreviewSize

class PreviewBitmapTarget(view: ImageView) : ImageViewTarget<PageFilePreviewSize>(view) {
    override fun setResource(resource: PageFilePreviewSize?) {
        view.setImageBitmap(resource?.preview)
    }

}
