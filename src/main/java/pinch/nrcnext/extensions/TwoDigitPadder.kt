/*
 * Pads a string at the end with '0' to at least two characters, so "7" becomes "70".
 */
package pinch.nrcnext.extensions

internal object TwoDigitPadder : Function1<String, String> {
    override fun invoke(input: String): String = input.padEnd(2, '0')
}
