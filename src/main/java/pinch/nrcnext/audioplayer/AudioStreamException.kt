package pinch.nrcnext.audioplayer

/**
 * The podcast stream failed while the device was online (offline failures are IOExceptions).
 */
class AudioStreamException : Exception()
