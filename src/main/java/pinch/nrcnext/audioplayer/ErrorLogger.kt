package pinch.nrcnext.audioplayer

/**
 * Only the message is logged, so the stack trace is lost; a null message prints "null".
 */
object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) =
            r.a.a.b("Something went wrong while fetching podcast: ${error.message}")
}
