/*
 * Moshi adapter for ISO-style timestamps without fractional seconds. It uses two shared formats,
 * each guarded by its own lock; unparseable text yields null and writing throws.
 */
package pinch.nrcnext.network.date

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class IsoDateAdapter : JsonAdapter<Date>() {
  companion object {
    private val utcFormat by lazy {
      SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", DateTimeAdapter.locale).apply {
        // The literal 'Z' in the pattern consumes the suffix without reading a zone, so this
        // zero-offset zone fixes the meaning.
        timeZone = TimeZone.getTimeZone("Z")
      }
    }

    private val localFormat by lazy {
      SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", DateTimeAdapter.locale).apply {
        timeZone = DateTimeAdapter.timeZone
      }
    }

    private fun parseWith(format: SimpleDateFormat, value: String): Date? {
      return try {
        format.parse(value)
      } catch (e: ParseException) {
        null
      }
    }
  }

  // Values ending in 'Z' are tried as UTC first, then with a numeric offset.
  override fun fromJson(reader: JsonReader): Date? {
    val dateString = reader.nextString()

    // An empty string makes last() throw NoSuchElementException. A value ending in "+0100" goes
    // straight to localFormat, whose pattern letter Z reads that offset.
    if (dateString.last() == 'Z') {
      synchronized(utcFormat) {
        parseWith(utcFormat, dateString)?.let { return it }
      }
    }

    synchronized(localFormat) {
      return parseWith(localFormat, dateString)
    }
  }

  override fun toJson(writer: JsonWriter, value: Date?) {
    throw UnsupportedOperationException(DateTimeAdapter::class.java.simpleName + " is meant for deserializing dat(a)(es) only.")
  }
}
