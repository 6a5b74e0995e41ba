/*
 * Android Context helpers for intents, process identity, external storage, the keyboard,
 * connectivity, resource flags, and outgoing email or share intents. Most are stateless calls on
 * system services. isMainProcess relies on the private getCurrentProcessName, which tries the
 * platform API, then reflection, then the running-process list. sendEmail goes through
 * countIntentHandlers to choose between a toast, a direct launch and a chooser.
 */
package pinch.nrcnext.extensions

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Process
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.twipemobile.nrcnext.R
import java.io.File
import timber.log.Timber

fun Context.countIntentHandlers(intent: Intent): Int {
    // With flags 0, the result is the number of activities that resolve the intent, for example 2
    // when two mail apps match.
    return packageManager.queryIntentActivities(intent, 0).count()
}

private fun getCurrentProcessName(context: Context): String? {
    // On API 28 and up, the platform returns the name directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return Application.getProcessName()
    }

    try {
        // Below API 28, this reads the static currentProcessName of the hidden ActivityThread
        // class by reflection. Any failure is logged and recorded, and the next fallback runs.
        val activityThread =
            Class.forName("android.app.ActivityThread", false, Context::class.java.classLoader)
        val methodHandle =
            activityThread.getDeclaredMethod("currentProcessName").apply {
                isAccessible = true
            }
        val name = methodHandle.invoke(null)
        if (name is String) {
            return name
        }
    } catch (error: Throwable) {
        Timber.d(error, "Unable to check ActivityThread for processName")
        FirebaseCrashlytics.getInstance().recordException(error)
    }

    // Last fallback: finds this pid among the running app processes, and returns null when the
    // manager or a matching entry is missing.
    val pid = Process.myPid()
    val manager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    return manager
        ?.runningAppProcesses
        ?.firstOrNull { processInfo -> processInfo.pid == pid }
        ?.processName
}

fun Context.getSafeExternalDir(): File {
    // Null entries, which stand for storage volumes that are not available, are dropped and the
    // first remaining directory is taken; first() throws NoSuchElementException when every entry
    // is null.
    return ContextCompat.getExternalFilesDirs(this, null).filterNotNull().first()
}

fun Context.hideKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.isDeviceOnline(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    // True while the active network is connected or still connecting; false when there is no
    // active network.
    return activeNetworkInfo?.isConnectedOrConnecting ?: false
}

fun Context.isDeviceOnMobileConnection(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // API 23 and up checks the active network's capabilities for a cellular transport; older
    // versions compare the legacy network type.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val network: Network? = manager.activeNetwork
        val capabilities = network?.let { manager.getNetworkCapabilities(it) }
        capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    } else {
        val networkInfo = manager.activeNetworkInfo
        networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_MOBILE
    }
}

fun Context.isLandscape(): Boolean = resources.getBoolean(R.bool.isLandscape)

fun Context.isMainProcess(): Boolean {
    // A null current process name never equals the package's process name, so this returns false
    // in that case.
    return applicationInfo.processName == getCurrentProcessName(this)
}

fun Context.isTablet(): Boolean = resources.getBoolean(R.bool.isTablet)

fun Context.sendEmail(
    recipient: String,
    subject: String,
    body: String
) {
    // Subject and body are percent-encoded so characters such as & or ? cannot split the query;
    // the recipient is inserted unencoded.
    val mailTo =
        Uri.parse(
            "mailto:$recipient" +
                "?subject=" + Uri.encode(subject) +
                "&body=" + Uri.encode(body)
        )
    val intent = Intent(Intent.ACTION_SENDTO, mailTo)

    // With no handler, a toast shows the message followed by the address; with one, it is launched
    // directly; with two or more, a chooser is shown.
    when (countIntentHandlers(intent)) {
        0 ->
            Toast.makeText(
                this,
                "${getString(R.string.report_problem_no_email_message)} $recipient",
                Toast.LENGTH_LONG
            ).show()
        1 -> startActivity(intent)
        else -> startActivity(Intent.createChooser(intent, getString(R.string.open_with)))
    }
}

fun Context.shareArticle(
    title: String?,
    url: String
) {
    val intent =
        Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, url)
            type = "text/plain"
        }
    // The title may be null and is passed as the subject extra; the chooser is always shown, even
    // when only one app can share.
    startActivity(Intent.createChooser(intent, getString(R.string.share)))
}
