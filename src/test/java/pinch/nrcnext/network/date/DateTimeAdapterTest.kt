/*
 * Checks that DateTimeAdapter reads the server's local timestamp text as Amsterdam time and
 * returns null, instead of throwing, for text it cannot parse.
 */
package pinch.nrcnext.network.date

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

class DateTimeAdapterTest {
    /**
     * Registered without nullSafe, so only string input is exercised.
     */
    private val adapter = Moshi.Builder().add(Date::class.java, DateTimeAdapter()).build().adapter(Date::class.java)

    @Test
    fun readsServerTimesAsAmsterdamTimeAndGivesNullForOtherText() {
        // 12:00 in Amsterdam on 1 March 2020 (winter time, UTC+1) is 11:00 UTC.
        assertEquals(1583060400000L, adapter.fromJson("\"2020-03-01T12:00:00.000\"")!!.time)
        assertNull(adapter.fromJson("\"1 maart 2020\""))
    }
}
