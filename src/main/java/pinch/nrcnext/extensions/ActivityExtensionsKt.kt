/*
 * Extensions on Activity for transition animations, phone-only portrait locking, launching an
 * intent by action, and showing alert dialogs. forcePortraitPhone and unforcePortraitPhone return
 * early in three cases: when isTablet() is true, when the requested orientation is already in the
 * target set, or on Android O and later when the theme is translucent or floating. Otherwise they
 * set requestedOrientation. handleAction counts the intent's handlers to choose between a
 * snackbar, a direct start and a chooser. The showDialog overloads wrap nullable lambdas in
 * listener adapters and show the dialog immediately.
 */
package pinch.nrcnext.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.util.TypedValue
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import com.twipemobile.nrcnext.R

/**
 * Each of these four sets the pending transition, so call it right after startActivity or finish.
 */
inline fun Activity.enterModal() {
    overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out)
}

inline fun Activity.enterPush() {
    overridePendingTransition(R.anim.enter_from_right, R.anim.scale_out)
}

inline fun Activity.exitModal() {
    overridePendingTransition(R.anim.empty, R.anim.slide_down)
}

inline fun Activity.exitPush() {
    overridePendingTransition(R.anim.scale_in, R.anim.exit_out_right)
}

/**
 * Requested orientations counted as portrait; forcePortraitPhone does nothing for any of them.
 */
private val portraitOrientations =
    setOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
        ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT,
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)

fun Activity.isInPortraitOrientation() = requestedOrientation in portraitOrientations

/**
 * Computed once on first read without locking; a race would only compute the same value twice.
 */
private val oreoOrLater: Boolean by lazy(LazyThreadSafetyMode.NONE) { Build.VERSION.SDK_INT >= Build.VERSION_CODES.O }

/**
 * Sensor- or user-driven orientations; unforcePortraitPhone leaves any of them unchanged.
 */
private val unlockedOrientations =
    setOf(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR,
        ActivityInfo.SCREEN_ORIENTATION_FULL_USER,
        ActivityInfo.SCREEN_ORIENTATION_SENSOR,
        ActivityInfo.SCREEN_ORIENTATION_USER)

// True if the activity's theme makes its window translucent or floating
inline fun Activity.isNonFullScreenTranslucentOrFloating(): Boolean {
    // Resolves the attribute through references and reads any nonzero data as true; an unresolved
    // attribute leaves data at 0, giving false.
    val retrieveAttrResult = { resId: Int ->
        val outValue = TypedValue()
        theme.resolveAttribute(resId, outValue, true)
        outValue.data != 0
    }
    val isTranslucent = retrieveAttrResult(android.R.attr.windowIsTranslucent)
    val isFloating = retrieveAttrResult(android.R.attr.windowIsFloating)
    return isTranslucent || isFloating
}

fun Activity.isOrientationUnlocked() = requestedOrientation in unlockedOrientations

@SuppressLint("SourceLockedOrientationActivity")
fun Activity.forcePortraitPhone() {
    if (isTablet()) {
        return
    }
    if (isInPortraitOrientation()) {
        return
    }
    // From Android O on, translucent or floating activities keep their current orientation
    // request.
    if (oreoOrLater && isNonFullScreenTranslucentOrFloating()) {
        return
    }
    // USER_PORTRAIT keeps portrait but lets the user's rotation settings pick its direction.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
}

fun Activity.unforcePortraitPhone() {
    if (isTablet()) {
        return
    }
    if (isOrientationUnlocked()) {
        return
    }
    if (oreoOrLater && isNonFullScreenTranslucentOrFloating()) {
        return
    }
    // FULL_USER restores rotation as far as the user's rotation setting allows.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
}

fun Activity.handleAction(action: String) {
    // The intent has only an action, so handlers are matched on that action alone.
    val intent = Intent(action)
    when (countIntentHandlers(intent)){
        0 -> // No apps at all can perform this action.
            Snackbar.make(findViewById(android.R.id.content), R.string.no_compatible_app_found, Snackbar.LENGTH_LONG).show()
        1 -> // Don't open the chooser for a single option, just open the app directly.
            startActivity(intent)
        else -> // Let the user choose from multiple apps.
            startActivity(Intent.createChooser(intent, getString(R.string.open_with)))
    }
}

fun Activity.showDialog(
    message: String,
    okAction: ((DialogInterface, Int) -> Unit)? = null,
    onDismiss: ((DialogInterface) -> Unit)? = null
) {
    AlertDialog.Builder(this)
        .apply {
            setMessage(message)
            // A null okAction gives the OK button a null listener; the button still dismisses the
            // dialog.
            setPositiveButton(R.string.ok, okAction?.let { DialogClickAdapter(it) })
            setOnDismissListener(onDismiss?.let { DialogDismissAdapter(it) })
        }.create().show()
}

fun Activity.showDialog(
    title: String?,
    message: String,
    neutralText: String? = null,
    neutralAction: ((DialogInterface, Int) -> Unit)? = null,
    negativeText: String? = null,
    negativeAction: ((DialogInterface, Int) -> Unit)? = null,
    positiveText: String? = null,
    positiveAction: ((DialogInterface, Int) -> Unit)? = null,
    onDismiss: ((DialogInterface) -> Unit)? = null
) {
    AlertDialog.Builder(this)
        .apply {
            title?.let { setTitle(it) }
            setMessage(message)
            // Each button appears only when its text is non-null; an action given without text is
            // ignored.
            neutralText?.let { setNeutralButton(it, neutralAction?.let { DialogClickAdapter(it) }) }
            negativeText?.let { setNegativeButton(it, negativeAction?.let { DialogClickAdapter(it) }) }
            positiveText?.let { setPositiveButton(it, positiveAction?.let { DialogClickAdapter(it) }) }
            setOnDismissListener(onDismiss?.let { DialogDismissAdapter(it) })
        }.create().show()
}

/**
 * Same as the overload above without a neutral button, and here title defaults to null.
 */
fun Activity.showDialog(
    title: String? = null,
    message: String,
    negativeText: String? = null,
    negativeAction: ((DialogInterface, Int) -> Unit)? = null,
    positiveText: String? = null,
    positiveAction: ((DialogInterface, Int) -> Unit)? = null,
    onDismiss: ((DialogInterface) -> Unit)? = null
) {
    AlertDialog.Builder(this)
        .apply {
            title?.let { setTitle(it) }
            setMessage(message)
            negativeText?.let { setNegativeButton(it, negativeAction?.let { DialogClickAdapter(it) }) }
            positiveText?.let { setPositiveButton(it, positiveAction?.let { DialogClickAdapter(it) }) }
            setOnDismissListener(onDismiss?.let { DialogDismissAdapter(it) })
        }.create().show()
}
