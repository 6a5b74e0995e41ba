// Stand-in for OneTimeWorkRequestBuilder of work-runtime-ktx 2.3 (not served): a request builder for the reified worker class.
package androidx.work

/**
 * Creates a [OneTimeWorkRequest.Builder] for the worker class [W].
 */
inline fun <reified W : ListenableWorker> OneTimeWorkRequestBuilder() =
    OneTimeWorkRequest.Builder(W::class.java)
