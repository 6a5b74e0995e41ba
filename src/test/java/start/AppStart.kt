/*
 * Starts the backend before the class, then launches the app's launcher activity. It follows each
 * activity that the current screen starts, up to MAX_SCREENS of them, and prints every visible,
 * non-blank text on the last screen reached.
 */
package start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.StandInBackend

/**
 * The start command (tools/start.sh), not a test: starts the stand-in backend, launches the
 * manifest's launcher activity in Robolectric, follows the activities it starts, and prints the
 * texts the screen it reaches shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // This is null when the manifest declares no launcher activity.
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent == null) {
            println("START: the manifest has no launcher activity yet")
            return
        }
        var activity: Activity? = null
        repeat(MAX_SCREENS) {
            // Once a screen starts no further activity, the remaining rounds return early and do
            // nothing.
            val next = intent ?: return@repeat
            @Suppress("UNCHECKED_CAST")
            val type = runCatching { Class.forName(next.component!!.className) as Class<Activity> }
                .getOrElse {
                    // A class that cannot be loaded stops the whole run, not just this round.
                    println("START: ${next.component!!.className} is not in the build yet")
                    return
                }
            activity = Robolectric.buildActivity(type, next).setup().get()
            // The next round builds whatever this screen started.
            intent = settle()
        }
        val screen = activity ?: return
        println("START: ${screen.javaClass.simpleName} shows:")
        visibleTexts(screen.window.decorView).forEach { println("  $it") }
    }

    /** Lets the main looper run until an activity is started or the screen has been quiet a while. */
    private fun settle(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Waits for at most 50 steps of 100 ms, about five seconds, and returns as soon as an
        // activity has been started.
        repeat(SETTLE_STEPS) {
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(STEP_MILLIS)
        }
        return null
    }

    /**
     * Walks the view tree depth-first. A view that is not shown drops its whole subtree, and blank
     * texts are skipped.
     */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        private const val MAX_SCREENS = 4
        private const val SETTLE_STEPS = 50
        private const val STEP_MILLIS = 100L
        private val backend = StandInBackend()

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Publishes the backend's address as nrc.backend.url before the test runs.
            System.setProperty("nrc.backend.url", backend.start(0))
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
