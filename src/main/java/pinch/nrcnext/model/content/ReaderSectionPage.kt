/*
 * A portrait-sized page that starts a section; PageList puts a DummyPage spacer before each one
 * past index 0.
 */
package pinch.nrcnext.model.content

import android.graphics.Point
import java.io.File

data class ReaderSectionPage(
	override val section: NRCSection,
	override val page: NRCPage,
	override val file: File?
) : Page {
	override val pageSize: Point
		get() = PageSizes.portraitPageSize

	override fun toString(): String =
		"NRCReaderSectionPage(section=$section, page=$page, file=$file)"
}
