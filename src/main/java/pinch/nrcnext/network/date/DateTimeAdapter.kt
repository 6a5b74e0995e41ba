/*
 * Moshi adapter that reads millisecond-precision local timestamps in the Amsterdam zone and
 * returns null for text the pattern rejects; writing is unsupported and throws. Its companion also
 * supplies the locale and zone reused by IsoDateAdapter, and the day-key formats.
 */
package pinch.nrcnext.network.date

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.LazyThreadSafetyMode.NONE

class DateTimeAdapter : JsonAdapter<Date>() {
  companion object {
    internal val locale by lazy { Locale("nl", "NL") }
    internal val timeZone by lazy { TimeZone.getTimeZone("Europe/Amsterdam") }

    private val dateTimeFormat: SimpleDateFormat by lazy(NONE) {
      SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", locale).apply {
        // Qualified with this@Companion because inside apply a bare timeZone would name the
        // format's own property.
        timeZone = this@Companion.timeZone
      }
    }

    val dayFormat: SimpleDateFormat by lazy {
      SimpleDateFormat("yyyyMMdd", locale).apply {
        timeZone = this@Companion.timeZone
      }
    }

    /**
     * Day keys like [dayFormat], a new instance per call because SimpleDateFormat is not
     * thread-safe.
     */
    fun timestampFormat(): SimpleDateFormat =
      SimpleDateFormat("yyyyMMdd", locale).apply {
        timeZone = this@Companion.timeZone
      }
  }

  override fun fromJson(reader: JsonReader): Date? {
    val dateString = reader.nextString()
    return try {
      // SimpleDateFormat keeps parse state internally, so the shared instance is locked for each
      // parse.
      synchronized(dateTimeFormat) {
        dateTimeFormat.parse(dateString)
      }
    } catch (e: ParseException) {
      null
    }
  }

  override fun toJson(writer: JsonWriter, value: Date?) {
    throw UnsupportedOperationException(DateTimeAdapter::class.java.simpleName + " is meant for deserializing dat(a)(es) only.")
  }
}
