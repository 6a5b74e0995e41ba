/*
 * Checks that PageFilePreviewTranscoder turns a decoded preview bitmap into a result that keeps
 * that bitmap, points at the page file passed in the Glide options, and reports the page file's
 * own pixel size. The page file is a real PNG written to a temporary folder. Its 400x600 size
 * therefore differs from the 40x60 preview, which shows where fullSize comes from. A load without
 * the option must throw.
 */
package pinch.nrcnext.glide

import android.graphics.Bitmap
import android.graphics.Point
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageFilePreviewTranscoderTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * BitmapPoolAdapter keeps no bitmaps, so the resources here simply wrap the bitmaps they are
     * given.
     */
    private val pool = BitmapPoolAdapter()
    private val transcoder = PageFilePreviewTranscoder(pool)

    @Test
    fun fullSizeComesFromThePageFileAndTheFileIsRequired() {
        val pageFile = File(folder.root, "page.png").also { ImageIO.write(BufferedImage(400, 600, BufferedImage.TYPE_INT_RGB), "png", it) }
        val preview = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)
        val options = Options().set(PageFilePreviewTranscoder.PAGE_FILE, pageFile)

        val result = transcoder.transcode(BitmapResource(preview, pool), options).get()

        assertEquals(Point(400, 600), result.fullSize)
        assertSame(preview, result.preview)
        assertSame(pageFile, result.file)
        // Without the page file option the load fails instead of giving a preview without a file.
        assertThrows(IllegalArgumentException::class.java) { transcoder.transcode(BitmapResource(preview, pool), Options()) }
    }
}
