/*
 * Drives the NRCApi Retrofit interface against a StandInBackend to check login and per-issue
 * access. It uses the same Moshi date adapters and device-id converter the app registers. Login
 * takes two calls: a ticket request whose Location header ends in the ticket id, then a session
 * request that returns the login cookie. An API built with a cookie adds it as a Cookie header on
 * every request, so a test can act as one logged-in user. JUnit creates a new instance for each
 * test, so each test starts its own backend, and stop() shuts it down afterwards.
 */
package pinch.nrcnext.network

import android.provider.Settings
import com.squareup.moshi.Moshi
import java.util.Date
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pinch.nrcnext.app.NRCDeviceId
import pinch.nrcnext.network.date.DateTimeAdapter
import pinch.nrcnext.network.date.IsoDate
import pinch.nrcnext.network.date.IsoDateAdapter
import pinch.nrcnext.network.deviceid.DeviceIdConverterFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import stubs.backend.StandInBackend

@RunWith(RobolectricTestRunner::class)
class NRCApiStandInBackendTest {
    private val backend = StandInBackend()
    /**
     * Started during field initialisation. Retrofit requires a base URL ending in a slash, which
     * is why paths such as v1/tickets are appended directly to it.
     */
    private val baseUrl = backend.start(0)
    private val context = RuntimeEnvironment.getApplication()
    // A phone always has an ANDROID_ID; Robolectric starts without one.
    private val deviceId = Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        .let { NRCDeviceId(context) }

    // The date adapters as NetworkModule.provideMoshi registers them
    private val moshi = Moshi.Builder()
        .add(Date::class.java, IsoDateAdapter().nullSafe())
        .add(Date::class.java, IsoDate::class.java, DateTimeAdapter().nullSafe())
        .build()

    /** The login cookie is sent the way SessionCookieInterceptor sends it. */
    private fun api(cookie: String? = null): NRCApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(cookie?.let { chain.request().newBuilder().addHeader("Cookie", it).build() } ?: chain.request())
        }.build())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addConverterFactory(DeviceIdConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(NRCApi::class.java)

    /**
     * Returns the login cookie for the given account. The test fails if the ticket is not created
     * with status 201 or no session comes back. The ticket id is the last path segment of
     * Location, so a Location ending in /v1/tickets/TGT-1 gives TGT-1.
     */
    private fun login(email: String, password: String): String {
        val ticket = api().acquireTicketGrantingTicketWithCredentials("${baseUrl}v1/tickets", email, password).blockingGet()
        assertEquals(201, ticket.code())
        val tgt = ticket.headers()["Location"]!!.substringAfterLast('/')
        return api().getSession("${baseUrl}get_session", tgt).blockingGet().session!!.loginCookie
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun loginGivesASessionWithCookieAndAWrongPasswordIsRefused() {
        assertTrue(login("abonnee@example.com", "geheim").startsWith("nrc_session="))

        val refused = api().acquireTicketGrantingTicketWithCredentials("${baseUrl}v1/tickets", "abonnee@example.com", "fout")
        assertEquals(401, refused.blockingGet().code())
    }

    @Test
    fun onlyASubscriberHasAccessToIssuesThatAreNotFree() {
        val subscriber = api(login("abonnee@example.com", "geheim"))
        assertTrue(subscriber.getFeed(deviceId).blockingGet().issues.all { it.hasAccess })

        val reader = api(login("lezer@example.com", "lezen123"))
        val march = reader.getIssuesForMonth(deviceId, 2021, 3).blockingGet()
        // 1 March is free, 2 March is not
        assertEquals(mapOf("20210301" to true, "20210302" to false), march.associate { it.issueDate to it.hasAccess })
        // Sorted by date, the reader's feed holds three issues, and only the middle one is open to
        // them.
        assertEquals(listOf(false, true, false), reader.getFeed(deviceId).blockingGet().issues.sortedBy { it.issueDate }.map { it.hasAccess })
    }
}
