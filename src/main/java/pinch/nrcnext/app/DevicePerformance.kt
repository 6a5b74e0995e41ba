/*
 * Sorts the device into a Slow, Normal or Fast class from its heap limit and YearClass, and turns
 * that class into a DPI for tiles. detectClass computes the class once and stores it in
 * cachedClass. getTileDpi reads that class, writes tileDpi onto the same instance, and records the
 * result as a Crashlytics key. initialize only runs detectClass early, so later calls find the
 * cache filled.
 */
package pinch.nrcnext.app

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import com.facebook.device.yearclass.YearClass
import com.google.firebase.crashlytics.FirebaseCrashlytics

object DevicePerformance {
    private var cachedClass: PerfClass? = null

    /**
     * maxDpi is fixed per class (80, 160, 240); tileDpi starts equal to it and is overwritten by
     * each getTileDpi call.
     */
    private sealed class PerfClass(val maxDpi: Int) {
        var tileDpi = maxDpi

        data class Slow(val yearClass: Int, val maxHeapMb: Int) : PerfClass(80)

        data class Normal(val yearClass: Int, val maxHeapMb: Int) : PerfClass(160)

        data class Fast(val yearClass: Int, val maxHeapMb: Int) : PerfClass(240)

        fun describe(): String {
            val (yearClass, maxHeapMb) = when (this) {
                is Slow -> yearClass to maxHeapMb
                is Normal -> yearClass to maxHeapMb
                is Fast -> yearClass to maxHeapMb
            }
            return this::class.java.simpleName + "(yearClass=${yearClass}, maxHeapMb=${maxHeapMb}, maxDpi=${maxDpi}, tileDpi=${tileDpi})"
        }
    }

    private fun detectClass(context: Context): PerfClass {
        cachedClass?.let { return it }

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // When the manifest's largeHeap flag is set, the larger memory class applies; both values
        // are in megabytes.
        var isLargeHeap =
            context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP != 0

        val maxHeapMb =
            if (isLargeHeap) activityManager.largeMemoryClass else activityManager.memoryClass

        // A small heap makes the device slow whatever its year class; this result is not cached
        if (maxHeapMb <= 64) {
            return PerfClass.Slow(yearClass = YearClass.get(context), maxHeapMb = maxHeapMb)
        }

        val yearClass = YearClass.get(context)
        // For example, 2010 gives Slow, 2015 gives Fast, and 2012, 2013, 2017 or any other value
        // gives Normal.
        val perfClass = when (yearClass) {
            in 2008..2011 -> PerfClass.Slow(yearClass, maxHeapMb)
            in 2014..2016 -> PerfClass.Fast(yearClass, maxHeapMb)
            else -> PerfClass.Normal(yearClass, maxHeapMb)
        }

        cachedClass = perfClass
        return perfClass
    }

    fun getTileDpi(context: Context): Int {
        val perfClass = detectClass(context)

        val displayDpi = context.resources.displayMetrics.densityDpi

        // Slow keeps 80 whatever the screen; the others take half the screen density, capped at
        // their maxDpi. A 480 dpi screen gives 160 for Normal and 240 for Fast.
        perfClass.tileDpi = when (perfClass) {
            is PerfClass.Slow -> perfClass.maxDpi
            is PerfClass.Fast, is PerfClass.Normal -> minOf(displayDpi / 2, perfClass.maxDpi)
        }

        FirebaseCrashlytics.getInstance().setCustomKey("DevicePerformanceClass", perfClass.describe())

        return perfClass.tileDpi
    }

    fun initialize(context: Context) {
        detectClass(context)
    }
}
