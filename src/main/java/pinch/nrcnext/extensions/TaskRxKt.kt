/*
 * Wraps Play Services Tasks as RxJava sources. A task that has already succeeded completes or
 * emits its result at once. Otherwise subscribing blocks in Tasks.await, which throws on the main
 * thread and fails with the task's error.
 */
package pinch.nrcnext.extensions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.reactivex.Completable
import io.reactivex.Single

fun Task<Void>.toCompletable(): Completable =
    if (isSuccessful) {
        Completable.complete()
    } else {
        Completable.fromRunnable { Tasks.await(this) }
    }

fun <T> Task<T>.toSingle(): Single<T> =
    if (isSuccessful) {
        Single.just(result)
    } else {
        Single.fromCallable { Tasks.await(this) }
    }
