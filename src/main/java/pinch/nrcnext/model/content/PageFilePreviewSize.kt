/*
 * Bundles a file, its preview bitmap and a full-size Point together.
 */
package pinch.nrcnext.model.content

import android.graphics.Bitmap
import android.graphics.Point
import java.io.File

data class PageFilePreviewSize(val file: File, val preview: Bitmap, val fullSize: Point)
