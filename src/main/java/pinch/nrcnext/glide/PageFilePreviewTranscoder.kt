package pinch.nrcnext.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import java.io.File
import pinch.nrcnext.extensions.decodeImageDimensions
import pinch.nrcnext.model.content.PageFilePreviewSize

/**
 * Transforms the loaded [Bitmap] into a [PageFilePreviewSize]. The page file used to load the image
 * is read from the [Options] by using the [PAGE_FILE] key.
 */
class PageFilePreviewTranscoder(
        private val bitmapPool: BitmapPool
) : ResourceTranscoder<Bitmap, PageFilePreviewSize> {
    override fun transcode(toTranscode: Resource<Bitmap>, options: Options): Resource<PageFilePreviewSize> {

        // The option must be set on the request; without it the load fails here instead of
        // yielding a preview with no file.
        val file = options[PAGE_FILE]
        if (file == null) throw IllegalArgumentException("Missing page file in image load request!")

        // Reads the full image dimensions from the file, which can differ from the decoded
        // bitmap's size.
        val fileSize = file.decodeImageDimensions()

        val filePreviewSize = PageFilePreviewSize(
                file,
                toTranscode.get(),
                fileSize
        )

        // The bitmap returns to the pool when this resource is recycled.
        return PageBitmapResource(filePreviewSize, bitmapPool)
    }

    /**
     * A memory option is kept in memory only and is left out of disk cache keys.
     */
    companion object {
        /**
         * This option is used to read the page [File] belonging to the loaded image. This
         * is used by the [PageFilePreviewTranscoder].
         */
        val PAGE_FILE = Option.memory<File>("pinch.nrcnext.glide.pageFile")
    }


}
