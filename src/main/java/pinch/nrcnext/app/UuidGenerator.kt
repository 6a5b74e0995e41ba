/*
 * Derives a repeatable UUID from arbitrary bytes: the MD5 digest is stamped with version and
 * variant bits, then its 16 bytes are packed big-endian into the two longs of a UUID, so equal
 * input always gives an equal UUID.
 */
package pinch.nrcnext.app

import java.security.MessageDigest
import java.util.UUID
import kotlin.experimental.and
import kotlin.experimental.or

object UuidGenerator {
    private fun bytesToUuid(bytes: ByteArray): UUID {
        var msb: Long = 0
        var lsb: Long = 0

        for (i in 0 until 8)
            // Masking with 0xff stops sign extension, so byte -1 adds 0xff rather than a long of
            // all ones.
            msb = msb shl 8 or (bytes[i].toLong() and 0xff)

        for (i in 8 until 16)
            lsb = lsb shl 8 or (bytes[i].toLong() and 0xff)

        return UUID(msb, lsb)
    }

    fun nameBasedUuid(name: ByteArray): UUID {
        val md = MessageDigest.getInstance("MD5")
        val md5Bytes = md.digest(name)
        md5Bytes[6] = md5Bytes[6] and 0x0f /* clear version        */
        md5Bytes[6] = md5Bytes[6] or 0x40  /* set to version 4     */
        md5Bytes[8] = md5Bytes[8] and 0x3f /* clear variant        */
        md5Bytes[8] = md5Bytes[8] or 0x80.toByte() /* set to IETF variant  */

        return bytesToUuid(md5Bytes)
    }
}
