/*
 * Stores the page's file under PAGE_FILE, which the preview transcoder requires. A null page
 * throws, and a null file returns the options unchanged.
 */
package pinch.nrcnext.glide

import com.bumptech.glide.request.BaseRequestOptions
import pinch.nrcnext.model.content.Page

fun applyPageFile(options: BaseRequestOptions<*>, page: Page?): BaseRequestOptions<*> {
    if (page == null) throw IllegalArgumentException("page cannot be null")

    val file = page.file ?: return options
    return options.set(PageFilePreviewTranscoder.PAGE_FILE, file)
}
