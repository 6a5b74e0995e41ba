// Stands in for play-services-oss-licenses' OssLicensesMenuActivity (not served by Maven Central): a plain list of the app's libraries and their licences, under the title set beforehand.
package com.google.android.gms.oss.licenses

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

class OssLicensesMenuActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityTitle?.let { title = it }
        // The library builds its list from the licence files its Gradle plugin generates and opens
        // an entry's full text on tap; this stub shows the fixed LICENSES list, with no action on
        // tap.
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(
                this@OssLicensesMenuActivity,
                android.R.layout.simple_list_item_1,
                LICENSES.map { (library, license) -> "$library\n$license" }
            )
        })
    }

    companion object {
        private var activityTitle: String? = null

        private const val APACHE_2 = "Apache License 2.0"

        /** The libraries the app is built with, by group, and the licence each is published under. */
        private val LICENSES = listOf(
            "Android Jetpack (androidx)" to APACHE_2,
            "Material Components for Android" to APACHE_2,
            "Google Play services, Firebase, Play Billing" to "Android Software Development Kit License",
            "ExoPlayer" to APACHE_2,
            "FlexboxLayout" to APACHE_2,
            "Dagger" to APACHE_2,
            "Guava, Gson, AutoValue, Error Prone annotations, J2ObjC annotations" to APACHE_2,
            "FindBugs JSR-305 annotations" to "BSD 3-Clause License",
            "javax.inject" to APACHE_2,
            "Checker Framework qualifiers" to "MIT License",
            "Kotlin standard library, kotlinx coroutines" to APACHE_2,
            "JetBrains annotations" to APACHE_2,
            "RxJava, RxAndroid, RxKotlin" to APACHE_2,
            "Reactive Streams" to "MIT No Attribution",
            "Rx Preferences" to APACHE_2,
            "OkHttp, Okio, Retrofit, Moshi" to APACHE_2,
            "Moshi Lazy Adapters" to APACHE_2,
            "Glide" to "BSD, part MIT and Apache 2.0",
            "Subsampling Scale Image View" to APACHE_2,
            "Timber" to APACHE_2,
            "Year Class" to "BSD License",
            "jsoup" to "MIT License",
            "jtar" to APACHE_2
        )

        @JvmStatic
        fun setActivityTitle(title: String) {
            activityTitle = title
        }
    }
}
