/*
 * Sealed page shape shared by reader pages and the DummyPage spacer.
 */
package pinch.nrcnext.model.content

import android.graphics.Point
import java.io.File

sealed interface Page {
	val file: File?
	val pageSize: Point
	val section: NRCSection
	val page: NRCPage
}
