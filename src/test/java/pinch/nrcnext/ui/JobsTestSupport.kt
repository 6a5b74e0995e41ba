package pinch.nrcnext.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.LiveData
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pinch.nrcnext.audioplayer.PlayerStreamService
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.model.user.UserCredentials

/** Runs the main looper (advancing its clock, for debounces) while the app's background work goes on. */
fun settle(millis: Long = 200) {
    repeat((millis / 20).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/** Waits until [condition] holds, failing with the last value after [timeoutMillis]. */
fun waitFor(timeoutMillis: Long = 10_000, describe: () -> Any? = { null }, condition: () -> Boolean) {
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

private val worker = Executors.newSingleThreadExecutor()

/** Room refuses the main thread; set-up calls on repositories run here. */
fun <T> io(block: () -> T): T = worker.submit(Callable { block() }).get()

/** Starts an activity; no media service runs here, so the player's media browser fails to connect instead. */
fun <A : Activity> launch(type: Class<A>, intent: Intent? = null): A {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).declareComponentUnbindable(ComponentName(app, PlayerStreamService::class.java))
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The feed names the login URLs; then the subscriber logs in (the device id comes from ANDROID_ID). */
fun logIn() {
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
    io { NRCApp.instance.feedRepository.fetchFeed().blockingGet() }
    io { NRCApp.instance.userRepository.loginWithCredentials(UserCredentials("abonnee@example.com", "geheim")).blockingGet() }
}
