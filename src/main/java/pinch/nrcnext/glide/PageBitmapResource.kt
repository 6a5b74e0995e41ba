/*
 * Wraps a decoded page preview as a Glide resource whose size is the preview bitmap's byte count.
 * Glide calls initialize, which prepares the bitmap for drawing before use.
 */
package pinch.nrcnext.glide

import com.bumptech.glide.load.engine.Initializable
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.util.Util
import pinch.nrcnext.model.content.PageFilePreviewSize

class PageBitmapResource(
        private val page: PageFilePreviewSize,
        private val bitmapPool: BitmapPool
) : Resource<PageFilePreviewSize>, Initializable {
    override fun initialize() {
        page.preview.prepareToDraw()
    }

    override fun getSize(): Int = Util.getBitmapByteSize(page.preview)

    override fun getResourceClass(): Class<PageFilePreviewSize> = PageFilePreviewSize::class.java

    override fun get(): PageFilePreviewSize = page

    override fun recycle() {
        // The preview bitmap goes back to the pool for reuse, so it must not be drawn after
        // recycling.
        bitmapPool.put(page.preview)
    }

}
