package pinch.nrcnext.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import org.junit.AfterClass
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pinch.nrcnext.audioplayer.PlayerStreamService
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.model.user.UserCredentials
import stubs.backend.StandInBackend

/** Runs the main looper (advancing its clock, for debounces) while the app's background work goes on. */
fun settle(millis: Long = 200) {
    repeat((millis / 20).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** Waits until [condition] holds, failing with the last value after [timeoutMillis]. */
fun waitFor(timeoutMillis: Long = 20_000, describe: () -> Any? = { null }, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        if (System.currentTimeMillis() > deadline) fail("timed out; last: ${describe()}")
        settle(40)
    }
}

/** Observes (as a screen would) and waits for a value that satisfies [condition]. */
fun <T> LiveData<T>.await(condition: (T) -> Boolean): T {
    if (!hasObservers()) observeForever { }
    waitFor(describe = { value }) { value?.let(condition) == true }
    return value!!
}

/** Runs on the io scheduler while the main looper keeps running (some replies come back on it). */
fun <T : Any> Single<T>.await(): T {
    val result = AtomicReference<Result<T>>()
    subscribeOn(Schedulers.io()).subscribe({ result.set(Result.success(it)) }, { result.set(Result.failure(it)) })
    waitFor("a reply") { result.get() != null }
    return result.get().getOrThrow()
}

private val worker = Executors.newSingleThreadExecutor()

/** Room refuses the main thread; set-up calls on repositories run here. */
fun <T> io(block: () -> T): T = worker.submit(Callable { block() }).get()

/** Starts an activity; no media service runs here, so the player's media browser fails to connect instead. */
fun <A : Activity> launch(type: Class<A>, intent: Intent? = null): A {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).declareComponentUnbindable(ComponentName(app, PlayerStreamService::class.java))
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The feed names the login URLs; then the subscriber logs in (the device id comes from ANDROID_ID, set by ProvidersBeforeApp). */
fun logIn() {
    io { NRCApp.instance.feedRepository.fetchFeed().blockingGet() }
    io { NRCApp.instance.userRepository.loginWithCredentials(UserCredentials("abonnee@example.com", "geheim")).blockingGet() }
}

/** A job test class's own stand-in backend, started before the class runs; the app reads its URL on its first API call. */
abstract class BackendJobsTest {
    companion object {
        lateinit var backend: StandInBackend
        val url: String get() = backend.baseUrl

        @JvmStatic @BeforeClass
        fun startBackend() {
            backend = StandInBackend()
            System.setProperty("nrc.backend.url", backend.start(0))
        }

        @JvmStatic @AfterClass
        fun stopBackend() = backend.stop()
    }
}
