package pinch.nrcnext.ui.article

/**
 * The article can only be shown online: text mode needs the issue date and page frame id, and the
 * favourite has neither.
 */
object NRCOnlineOnlyException : Exception("This article is only available online")
