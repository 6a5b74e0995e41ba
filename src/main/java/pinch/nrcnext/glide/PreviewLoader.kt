/*
 * Builds a request that decodes the page's file into a PageFilePreviewSize, passing the page to
 * withPage.
 */
package pinch.nrcnext.glide

import pinch.nrcnext.model.content.Page
import pinch.nrcnext.model.content.PageFilePreviewSize

fun NRCRequestManager.createPreviewRequest(page: Page): NRCRequestBuilder<PageFilePreviewSize> = `as`(
        PageFilePreviewSize::class.java
).loadFile(page.file).withPage(page)
