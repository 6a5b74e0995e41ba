/*
 * Receives Firebase data messages and turns each into a system notification, choosing the path by
 * the message's "type" value. Auto-download messages always post a notification from
 * AutoDownloadNotificationBuilder and may also enqueue one unique download job per assets URL.
 * Article, topic and unrecognised messages go through showDefaultNotification, each on its own
 * channel, with an optional deep link into DeepLinkActivity. Dependencies are injected in init, so
 * both injected fields are set before any callback runs, and a new token is handed to
 * TokenRepository.
 */
package pinch.nrcnext.push

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.twipemobile.nrcnext.R
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONException
import pinch.nrcnext.app.NRCApp
import pinch.nrcnext.autodownload.OpenIssueTracker
import pinch.nrcnext.autodownload.AutoDownloadNotificationBuilder
import pinch.nrcnext.autodownload.AutoDownloadWorker
import pinch.nrcnext.extensions.toUri
import pinch.nrcnext.ui.deeplink.DeepLinkActivity
import timber.log.Timber

class MessagingService : FirebaseMessagingService() {

	@Inject
	lateinit var tokenRepository: TokenRepository

	@Inject
	lateinit var autoDownloadProvider: OpenIssueTracker

	/**
	 * Built on first use, once the service has its context, rather than during construction.
	 */
	private val notificationManager by lazy { NotificationManagerCompat.from(applicationContext) }
	private val downloadNotificationBuilder by lazy { AutoDownloadNotificationBuilder(applicationContext) }

	init {
		NRCApp.appComponent.inject(this)
	}

	private fun showAutoDownloadNotification(
		notificationId: Int,
		title: String?,
		body: String?,
		assetsUrl: String?
	) {
		// Always show the notification regardless of the content of the message
		val notification = downloadNotificationBuilder.createFinishedNotification(title, body, assetsUrl)
		notificationManager.notify(notificationId, notification)

		// Lastly start download worker to download the issue when the parameters are correct
		if (assetsUrl != null && autoDownloadProvider.isOpenIssueRecent()) {
			val params = workDataOf(
				"AUTO_DOWNLOAD_ISSUE_TITLE" to title,
				"AUTO_DOWNLOAD_ISSUE_DESCRIPTION" to body,
				"AUTO_DOWNLOAD_ISSUE_ASSETS" to assetsUrl,
				"AUTO_DOWNLOAD_NOTIFICATION_ID" to notificationId
			)
			val downloadWork = OneTimeWorkRequestBuilder<AutoDownloadWorker>()
				.setInputData(params)
				.addTag(assetsUrl)
				.setConstraints(AutoDownloadWorker.getConstraints())
				.build()
			// The assets URL is the unique work name, and KEEP means a repeated message for the
			// same URL is ignored while that work is still pending or running.
			WorkManager.getInstance(applicationContext)
				.enqueueUniqueWork(assetsUrl, ExistingWorkPolicy.KEEP, downloadWork)
		}
	}

	private fun showDefaultNotification(
		notificationId: Int,
		notificationChannel: String,
		title: String?,
		body: String?,
		deepLinkUrl: String?
	) {
		// If there is no title or text to post, do not display anything
		if (title.isNullOrEmpty() && body.isNullOrEmpty())
			return

		val intent = Intent(this, DeepLinkActivity::class.java)
		if (!deepLinkUrl.isNullOrEmpty()) {
			intent.data = deepLinkUrl.toUri()
		}
		val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
		} else {
			PendingIntent.FLAG_ONE_SHOT
		}
		val pendingIntent = PendingIntent.getActivity(this, 1458, intent, flags)
		val notificationBuilder = NotificationCompat.Builder(this, notificationChannel)
		if (!title.isNullOrEmpty()) {
			notificationBuilder.setContentTitle(title)
		}
		if (!body.isNullOrEmpty()) {
			notificationBuilder.setContentText(body)
		}
		notificationBuilder
			.setSmallIcon(R.drawable.status_bar_icon)
			.setColor(ContextCompat.getColor(this, R.color.colorAccent))
			.setAutoCancel(true)
		// Without a deep link the notification gets no content intent, so the PendingIntent built
		// above goes unused.
		if (!deepLinkUrl.isNullOrEmpty()) {
			notificationBuilder.setContentIntent(pendingIntent)
		}

		val notification = notificationBuilder.build()
		notificationManager.notify(notificationId, notification)
	}

	override fun onMessageReceived(message: RemoteMessage) {
		val type = message.data["type"]
		// Kotlin's hashCode on a null String is 0, so messages without an id share notification id
		// 0 and replace one another.
		val notificationId = message.messageId.hashCode()
		val notificationTitle = message.data["title"]
		val notificationBody = message.data["body"]

		// A missing or unrecognised type falls through to the best_of channel with no link.
		when (type) {
			NotificationType.AUTODOWNLOAD.value -> showAutoDownloadNotification(
				notificationId,
				notificationTitle,
				notificationBody,
				message.data["issue_data"]
			)
			NotificationType.ARTICLE.value -> showDefaultNotification(
				notificationId,
				"com.twipemobile.nrcnext.urgent_news",
				notificationTitle,
				notificationBody,
				message.data["article_link"]
			)
			NotificationType.TOPIC.value -> {
				try {
					// A missing field parses as an empty array. "[42]" gives the link ending in
					// /topic/42, while "[]" or "[1,2]" gives null and so a notification without a
					// link.
					val topicIds = JSONArray(message.data["topic_ids"] ?: "[]")
					val topicId = if (topicIds.length() == 1) topicIds.getLong(0) else null
					val topicUrl = topicId?.let { "https://newspaper.example/topic/$it" }
					showDefaultNotification(
						notificationId,
						"com.twipemobile.nrcnext.topics",
						notificationTitle,
						notificationBody,
						topicUrl
					)
				} catch (e: JSONException) {
					// Malformed topic JSON is logged, and no notification is shown.
					Timber.e(e)
				}
			}
			else -> showDefaultNotification(
				notificationId,
				"com.twipemobile.nrcnext.best_of",
				notificationTitle,
				notificationBody,
				null
			)
		}
	}

	/**
	 * The token argument is unused because refreshFcmToken reads the current token from Firebase
	 * itself.
	 */
	override fun onNewToken(token: String) {
		tokenRepository.refreshFcmToken()
	}

	/**
	 * Each value is compared against the message's "type" field in onMessageReceived.
	 */
	enum class NotificationType(val value: String) {
		AUTODOWNLOAD("autodownload"),
		ARTICLE("article"),
		TOPIC("topic")
	}
}
