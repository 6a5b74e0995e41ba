/*
 * Maps a Throwable to a user-facing message string and decides which errors are reported to
 * Crashlytics, wrapped in an OfInterestException that carries that message. Types are tested in a
 * fixed order, so the first matching branch wins and broader checks such as IOException only see
 * what earlier ones left. isRecoverable returns true only for HTTP 500 responses and for
 * IOExceptions not matched by one of its earlier branches.
 */
package pinch.nrcnext.extensions

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.twipemobile.nrcnext.R
import java.io.IOException
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_INTERNAL_ERROR
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import pinch.nrcnext.billing.BillingResponseCode
import pinch.nrcnext.billing.NRCBillingException
import pinch.nrcnext.network.NRCLoginException
import pinch.nrcnext.network.NRCSessionExpiredException
import pinch.nrcnext.storage.NRCDeviceStorageException
import pinch.nrcnext.storage.NRCDeviceStorageStateException
import pinch.nrcnext.storage.NRCIssueContentException
import pinch.nrcnext.storage.NRCRequiredDataMissingException
import retrofit2.HttpException

fun Throwable.asErrorMessage(context: Context): String {
    val crashlytics = FirebaseCrashlytics.getInstance()
    // Tested before NRCDeviceStorageException, so if a throwable is both, this branch and its own
    // message resource win.
    if (this is NRCDeviceStorageStateException) {
        val message = context.getString(messageRes)
        crashlytics.recordException(OfInterestException(message, this))
        return message
    }
    if (this is NRCDeviceStorageException) {
        // The storage and issue-content texts append the exception's own message after a blank
        // line, in the form "(<message>)".
        val message = context.getString(R.string.storage_error) + "\n\n(${this.message})"
        crashlytics.recordException(OfInterestException(message, this))
        return message
    }
    if (this is NRCIssueContentException) {
        val message = context.getString(R.string.issue_content_error) + "\n\n(${this.message})"
        crashlytics.recordException(OfInterestException(message, this))
        return message
    }
    // Missing-data, login and session-expiry errors return their text without being reported.
    if (this is NRCRequiredDataMissingException) {
        return context.getString(R.string.required_data_missing_error)
    }
    // Login and session-expired errors are single instances, so they are compared by equality
    // rather than by type.
    if (this == NRCLoginException) {
        return context.getString(R.string.login_error)
    }
    if (this == NRCSessionExpiredException) {
        return context.getString(R.string.session_expired_error)
    }
    if (this is NRCBillingException) {
        // The five unavailable or unsupported codes get the unsupported text, and any other code
        // gets the general purchase error. Both append the code and are reported.
        val message = when (responseCode) {
            BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.BILLING_UNAVAILABLE,
            BillingResponseCode.ITEM_UNAVAILABLE,
            BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                context.getString(R.string.in_app_purchases_unsupported_error) + "\n\n($responseCode)"
            }
            else -> {
                context.getString(R.string.in_app_purchases_error) + "\n\n($responseCode)"
            }
        }
        crashlytics.recordException(OfInterestException(message, this))
        return message
    }
    if (this is IOException) {
        // Any IOException not matched above is shown as a connectivity problem and is not
        // reported.
        return context.getString(R.string.no_internet)
    }
    if (this is HttpException) {
        val code = code()
        val message =
            when (code) {
                // For 400, this returns straight out of the function with the first line of the
                // error body and the request URL, and it is always reported.
                HTTP_BAD_REQUEST -> {
                    val err = response()
                    return context
                        .getString(R.string.bad_request)
                        .plus("\n\n($code: ${err?.errorBody()?.source()?.readUtf8Line()}\n\n${err?.raw()?.request?.url})")
                        .apply {
                            crashlytics.recordException(OfInterestException(this, this@asErrorMessage))
                        }
                }
                HTTP_UNAUTHORIZED,
                HTTP_FORBIDDEN -> {
                    R.string.download_issue_no_permission_session_expired
                }
                HTTP_INTERNAL_ERROR -> R.string.something_went_wrong_server
                else -> R.string.something_went_wrong
            }.let { context.getString(it) }
            .plus("\n\n($code: ${response()?.errorBody()?.source()?.readUtf8Line()})")
        // Client errors other than 400 are not reported
        if (code !in 400..499) {
            // Reached only outside 400..499, so 500 is reported, while 401, 403 and 404 are not.
            crashlytics.recordException(OfInterestException(message, this))
        }
        return message
    }
    // Anything else gets the generic text with its message appended and is reported.
    val message = context.getString(R.string.something_went_wrong) + "\n\n(${this.message})"
    crashlytics.recordException(OfInterestException(message, this))
    return message
}

/**
 * The explicit false branches come before the IOException test, so those error types are never
 * recoverable even if they extend IOException. An HttpException is recoverable only for code 500.
 */
fun Throwable.isRecoverable() =
    when (this) {
        is HttpException -> code() == HTTP_INTERNAL_ERROR
        is NRCDeviceStorageException,
        is NRCDeviceStorageStateException,
        is NRCIssueContentException,
        is NRCRequiredDataMissingException,
        is NRCBillingException,
        NRCLoginException,
        NRCSessionExpiredException -> false
        else -> this is IOException
    }
