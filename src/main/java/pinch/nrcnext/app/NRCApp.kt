/*
 * Sets up the application process and holds process-wide singletons. In the main process, onCreate
 * builds the Dagger graph, injects four repositories, configures RxJava scheduling and error
 * handling, registers notification channels, refreshes the push token, checks Google Play
 * services, attaches a feed refresher to the process lifecycle and finally migrates stored login
 * credentials. Other processes only initialise Firebase and disable WebView. The class also serves
 * as a ViewModelStoreOwner whose store lives as long as the process.
 */
package pinch.nrcnext.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Looper
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.inject.AppComponent
import app.inject.DaggerAppComponent
import app.di.providers.AnalyticsModule
import app.di.providers.DatabaseModule
import app.di.providers.NetworkModule
import app.di.providers.PlayerModule
import app.di.providers.PushModule
import app.di.providers.RepositoryProviders
import app.di.providers.ServiceProviders
import app.repository.IssueFeedRepository
import app.repository.SessionManager
import app.content.extract.ContentRepository
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.twipemobile.nrcnext.R
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.schedulers.Schedulers
import com.google.firebase.FirebaseApp
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import javax.inject.Inject
import pinch.nrcnext.extensions.ensureMainThread
import pinch.nrcnext.extensions.isMainProcess
import pinch.nrcnext.model.user.UserCredentials
import pinch.nrcnext.push.TokenRepository

class NRCApp : Application(), ViewModelStoreOwner {
    /**
     * instance is assigned in every process, but appComponent only in the main one, so reading
     * appComponent elsewhere throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var instance: NRCApp
            private set

        lateinit var appComponent: AppComponent
            private set
    }

    /**
     * Created on first request and never cleared here, so ViewModels stored in it outlive any
     * activity.
     */
    private val appViewModelStore: ViewModelStore by lazy {
        ViewModelStore()
    }

    override fun getViewModelStore() = appViewModelStore

    /**
     * These fields stay unset until injectApp runs, and in other processes they are never set.
     */
    @Inject
    lateinit var userRepository: SessionManager

    @Inject
    lateinit var feedRepository: IssueFeedRepository

    @Inject
    lateinit var metaDataRepository: ContentRepository

    @Inject
    lateinit var tokenRepository: TokenRepository

    override fun onCreate() {
        super.onCreate()
        // Assigned before the process check so both branches can rely on it.
        instance = this
        app.config.AppConfig.application = this

        // Other processes only get Firebase; the steps below are for the main process.
        if (!isMainProcess()) {
            initNonPrimaryProcess()
            return
        }

        // Collection is switched on before the graph is built, so crashes during the setup below
        // can still be reported.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        appComponent = DaggerAppComponent.builder()
            .withContext(applicationContext)
            .withNetworkModule(NetworkModule)
            .withRepositoryProviders(RepositoryProviders)
            .withDatabaseModule(DatabaseModule)
            .withServiceProviders(ServiceProviders)
            .withAnalyticsModule(AnalyticsModule)
            .withPlayerModule(PlayerModule)
            .withCoreModule(PushModule)
            .build()
        // Injection must precede every step below that touches the injected repositories.
        appComponent.injectApp(this)

        // This must run before AndroidSchedulers.mainThread() is first read, because the init
        // handler only applies when that scheduler is created.
        initRxAsyncMainThreadScheduler()
        initRxGlobalErrorHandler()

        // Runs on an IO thread without being awaited, so onCreate continues at once.
        Schedulers.io().scheduleDirect { DevicePerformance.initialize(this) }

        initNotificationChannels()

        tokenRepository.updateFcmToken()

        checkGooglePlayServices()

        // The refresher is tied to the process lifecycle rather than any screen, so it sees the
        // whole app going to foreground and background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(NRCFeedRefresher(feedRepository, metaDataRepository))

        // Runs last because it depends on the injected user repository.
        migrateOldUserData()
    }

    /**
     * Any nonzero status is shown as a system notification, since no activity exists here to host
     * a dialog.
     */
    private fun checkGooglePlayServices() {
        val googlePlayService = GoogleApiAvailability.getInstance()
        val result = googlePlayService.isGooglePlayServicesAvailable(this)
        if (result != 0) {
            googlePlayService.showErrorNotification(this, result)
        }
    }

    private fun initNonPrimaryProcess() {
        FirebaseApp.initializeApp(this)

        // WebView.disableWebView exists only from Android 9 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.disableWebView()
        }
    }

    private fun initNotificationChannels() {
        // Channels exist only from Android 8; creating an existing channel again just updates its
        // name and description, so repeating this on every launch is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val podcastsChannel = NotificationChannel(
                "com.twipemobile.nrcnext.podcasts",
                getString(R.string.channel_podcasts_title),
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = getString(R.string.channel_podcasts_description)
                setShowBadge(false)
            }
            val autoDownloadChannel = NotificationChannel(
                "com.twipemobile.nrcnext.autodownload",
                getString(R.string.channel_autodownload_title),
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply {
                description = getString(R.string.channel_autodownload_description)
                setShowBadge(false)
            }
            val urgentNewsChannel = NotificationChannel(
                "com.twipemobile.nrcnext.urgent_news",
                getString(R.string.channel_urgent_news_title),
                NotificationManager.IMPORTANCE_HIGH,
            )
            val topicsChannel = NotificationChannel(
                "com.twipemobile.nrcnext.topics",
                getString(R.string.channel_topics_title),
                NotificationManager.IMPORTANCE_DEFAULT,
            )
            val bestOfChannel = NotificationChannel(
                "com.twipemobile.nrcnext.best_of",
                getString(R.string.channel_best_of_title),
                NotificationManager.IMPORTANCE_DEFAULT,
            )

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(podcastsChannel)
            notificationManager.createNotificationChannel(autoDownloadChannel)
            notificationManager.createNotificationChannel(urgentNewsChannel)
            notificationManager.createNotificationChannel(topicsChannel)
            notificationManager.createNotificationChannel(bestOfChannel)
        }
    }

    private fun initRxAsyncMainThreadScheduler() {
        // Passing true makes the main-thread scheduler post asynchronous messages, which are not
        // held back by sync barriers; the handler returns this scheduler in place of the default.
        val createScheduler = AndroidSchedulers.from(Looper.getMainLooper(), true)
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { createScheduler }
    }

    private fun initRxGlobalErrorHandler() {
        // Receives errors RxJava cannot deliver to a subscriber. IO and interruption errors are
        // dropped, NullPointerException, IllegalArgumentException and IllegalStateException go to
        // the current thread's uncaught exception handler, and everything else is recorded in
        // Crashlytics as non-fatal.
        RxJavaPlugins.setErrorHandler(object : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                // Unwrap wrapped exceptions before deciding how to handle them
                val throwable: Throwable? = if (e is UndeliverableException) {
                    // An UndeliverableException is replaced by its cause. If that cause is null, none of the checks
                    // match and e itself is recorded at the end.
                    e.cause
                } else {
                    e
                }
                // For example, an IOException from a network call whose subscriber was already
                // disposed ends here and is ignored.
                if (throwable is IOException) {
                    return
                }
                if (throwable is InterruptedException) {
                    return
                }
                if (throwable is NullPointerException || throwable is IllegalArgumentException) {
                    // If the thread has no uncaught exception handler, the safe call does nothing
                    // and the error is silently dropped.
                    Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(
                        Thread.currentThread(),
                        throwable,
                    )
                    return
                }
                if (throwable is IllegalStateException) {
                    Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(
                        Thread.currentThread(),
                        throwable,
                    )
                    return
                }
                // Falls back to e when the UndeliverableException carried no cause.
                FirebaseCrashlytics.getInstance().recordException(
                    throwable ?: e,
                )
            }
        })
    }

    private fun migrateOldUserData() {
        // Hand stored login credentials over to the user repository
        val prefs = getSharedPreferences("login_prefs", MODE_PRIVATE)
        // Both keys must be present; a single stored key leaves the preferences untouched.
        val containsCredentials = prefs.contains("SubscriptionEmail") &&
            prefs.contains("SubscriptionPassword")

        if (containsCredentials) {
            val email = prefs.getString("SubscriptionEmail", String()) ?: String()
            val password = prefs.getString("SubscriptionPassword", String()) ?: String()

            // onErrorComplete turns a failed save into completion, so the old keys are removed
            // whether or not saving succeeded.
            userRepository.saveCredentials(
                UserCredentials(email, password),
            ).onErrorComplete().ensureMainThread().subscribeBy(onComplete = { prefs.edit().remove("SubscriptionEmail").remove("SubscriptionPassword").apply() })
        }
    }
}
