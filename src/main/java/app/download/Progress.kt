/*
 * Fraction progress; percentInt truncates progress times 100, so 0.425 gives 42.
 */
package app.download

interface Progress {
    val progress: Float

    val percent: Float
        get() = progress * 100

    val percentInt: Int
        get() = (progress * 100).toInt()

    fun isComplete(): Boolean =
        progress == 1f
}
