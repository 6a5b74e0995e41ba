package pinch.nrcnext.ui

import android.os.Looper
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.model.user.UserCredentials

/** Lets the main looper (and its clock) run until [done] holds; the app's Rx work runs on io threads and posts back. */
fun waitFor(what: String, details: () -> Any? = { "" }, timeoutMillis: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what ${details()}")
        Thread.sleep(10)
    }
}

/** Room refuses the main thread, so the tests' own blocking calls run on io. The feed (it names the sections and login URLs). */
fun NRCApp.fetchFeed() {
    feedRepository.fetchFeed().subscribeOn(Schedulers.io()).blockingGet()
}

/** The user logs in through the app's SessionManager. */
fun NRCApp.logIn(email: String = "abonnee@example.com", password: String = "geheim") {
    fetchFeed()
    userRepository.loginWithCredentials(UserCredentials(email, password)).subscribeOn(Schedulers.io()).blockingGet()
}
