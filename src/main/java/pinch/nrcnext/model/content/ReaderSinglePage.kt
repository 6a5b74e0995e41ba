/*
 * A single portrait page with the same shape and size as a section page, but PageList inserts no
 * spacer before it.
 */
package pinch.nrcnext.model.content

import android.graphics.Point
import java.io.File

data class ReaderSinglePage(
	override val section: NRCSection,
	override val page: NRCPage,
	override val file: File?
) : Page {
	override val pageSize: Point
		get() = PageSizes.portraitPageSize

	override fun toString(): String =
		"NRCReaderSinglePage(section=$section, page=$page, file=$file)"
}
