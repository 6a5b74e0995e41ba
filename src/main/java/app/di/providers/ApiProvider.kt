/*
 * Builds the NRCApi Retrofit service once and hands it out as a Kotlin property delegate, so a
 * holder can declare its API property "by" this provider. The base URL comes from a JVM system
 * property if one is set, or else from the publication chosen in settings, and it is fixed when
 * the service is first built.
 */
package app.di.providers

import com.squareup.moshi.Moshi
import dagger.Lazy
import kotlin.reflect.KProperty
import pinch.nrcnext.network.NRCApi
import pinch.nrcnext.network.deviceid.DeviceIdConverterFactory
import pinch.nrcnext.ui.settings.PublicationSelection
import pinch.nrcnext.ui.settings.SettingsPreferences
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class ApiProvider(private val moshi: Moshi,
                  private val httpClient: okhttp3.OkHttpClient,
                  private val lazySettingsManager : Lazy<SettingsPreferences>) {

    private fun createRetrofit(): Retrofit {
        // SettingsPreferences is only loaded from the Lazy when the system property is absent; the
        // when has no else branch, so a new PublicationSelection value needs its own URL here.
        val baseUrl = System.getProperty("nrc.backend.url") ?: when (lazySettingsManager.get().getSelectedPublicationSetting()) {
            PublicationSelection.NN -> "https://first-backend.example/"
            PublicationSelection.NH -> "https://second-backend.example/"
        }

        // Each call is handed to the shared HTTP client
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .callFactory(object : okhttp3.Call.Factory {
                override fun newCall(request: okhttp3.Request): okhttp3.Call = httpClient.newCall(request)
            })
            .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addConverterFactory(DeviceIdConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * Null until the first getValue; after that, changing the publication setting does not change
     * the URL of the cached service.
     */
    private var api: NRCApi? = null

    // The API is created on first access and reused afterwards
    operator fun getValue(thisRef: Any?, property: KProperty<*>): NRCApi {
        if (api == null) {
            api = createRetrofit().create(NRCApi::class.java)
        }
        return api!!
    }
}
