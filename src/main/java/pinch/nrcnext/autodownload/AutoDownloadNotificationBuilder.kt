package pinch.nrcnext.autodownload

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.twipemobile.nrcnext.R

/**
 * Builds the notifications of an issue auto-download: one that shows the download's progress and
 * one for the issue itself, which replaces it under the same notification id.
 */
class AutoDownloadNotificationBuilder(
    private val context: Context
) {

    /**
     * The issue's notification; a tap opens the app. The request code comes from the asset links,
     * so each issue keeps its own pending intent.
     */
    fun createFinishedNotification(
        issueTitle: String?,
        description: String?,
        assetLinksUrl: String?
    ): Notification {
        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.status_bar_icon)
            .setContentTitle(issueTitle)
            .setContentText(description)
            .setAutoCancel(true)
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (launchIntent != null) {
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            builder.setContentIntent(
                PendingIntent.getActivity(context, assetLinksUrl.hashCode(), launchIntent, flags)
            )
        }
        return builder.build()
    }

    /**
     * An ongoing notification with an indeterminate progress bar until the first progress comes in.
     */
    fun createProgressNotification(issueTitle: String?): NotificationCompat.Builder =
        NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.status_bar_icon)
            .setContentTitle(issueTitle)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setProgress(100, 0, true)

    fun updateProgressNotification(builder: NotificationCompat.Builder, percent: Int): Notification =
        builder.setProgress(100, percent, false).build()

    companion object {
        private const val NOTIFICATION_CHANNEL = "com.twipemobile.nrcnext.autodownload"
    }
}
