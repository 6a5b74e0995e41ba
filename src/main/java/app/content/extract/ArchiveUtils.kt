/*
 * Helpers for unpacking tar archives: stepping through entries, copying their bytes out while
 * counting them, and removing an extracted path.
 */
package app.content.extract

import org.kamranzafar.jtar.TarEntry
import org.kamranzafar.jtar.TarInputStream
import pinch.nrcnext.storage.NRCDeviceStorageException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Each step deletes the parent recursively, so for ancestor/a/b/c.txt it removes c.txt, then b,
 * then a together with everything else in a; ancestor itself is kept.
 */
internal fun deleteUpTo(it: File, ancestor: File) {
    var file = it
    while (file != ancestor) {
        file.deleteRecursively()
        file = file.parentFile
    }
}

@Throws(IOException::class)
internal fun TarInputStream.extractTar(actor: (entry: TarEntry, input: InputStream) -> Unit) {
    var entry = nextEntry
    while (entry != null) {
        actor(entry, this)
        entry = nextEntry
    }
}

@Throws(IOException::class)
internal fun InputStream.copyStream(to: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    var written = 0L

    while (bytes >= 0) {
        try {
            to.write(buffer, 0, bytes)
        } catch (e: IOException) {
            throw NRCDeviceStorageException(e.message)
        }
        written += bytes
        bytes = read(buffer)
    }

    return written
}
