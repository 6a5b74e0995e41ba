/*
 * Moves Rx work onto the I/O scheduler and delivers results on the Android main thread;
 * ensureMainThread only switches where results are observed.
 */
package pinch.nrcnext.extensions

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun Completable.ensureMainThread() = observeOn(AndroidSchedulers.mainThread())

fun Completable.toMainThread() = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Single<T>.toMainThread() = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
