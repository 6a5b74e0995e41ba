package start

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import pinch.nrcnext.app.NRCApp

/**
 * Android creates the manifest's content providers (Firebase, WorkManager, the process lifecycle)
 * before Application.onCreate; Robolectric creates them only when first resolved. This runs them,
 * highest initOrder first (once per app), then the app's own onCreate. Set for every test in robolectric.properties.
 */
@Implements(NRCApp::class)
class ProvidersBeforeApp : ShadowApplication() {
    @RealObject
    private lateinit var app: NRCApp

    private var providersCreated = false

    @Implementation
    fun onCreate() {
        if (!providersCreated) {
            // Each test has a new application: the libraries' singletons of the previous one go.
            FirebaseApp.clearInstancesForTest()
            listOf("sDelegatedInstance", "sDefaultInstance").forEach {
                WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
            }
        }
        if (!providersCreated) app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            .sortedByDescending { it.initOrder }
            .forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            }
        providersCreated = true
        // On a device the app's main process is named after its package, and ANDROID_ID is set.
        setProcessName(app.applicationInfo.processName)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        reflector(AppReflector::class.java, app).onCreate()
    }

    @ForType(NRCApp::class)
    interface AppReflector {
        @Direct
        fun onCreate()
    }
}
