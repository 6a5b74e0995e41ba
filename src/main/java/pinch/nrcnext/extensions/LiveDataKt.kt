/*
 * Extensions that combine, delay, filter and observe LiveData, mostly by wrapping sources in a
 * MediatorLiveData that re-emits their values, and by observing SingleEvent streams through
 * EventObserver.
 */
package pinch.nrcnext.extensions

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import app.events.SingleEvent

/**
 * Emits a pair only once both sources hold non-null values, then again on each later change of
 * either; the direct update() call emits at once if both already have values.
 */
fun <A, B> LiveData<A>.combineLatest(other: LiveData<B>): LiveData<Pair<A, B>> {
    val result = MediatorLiveData<Pair<A, B>>()

    val update = {
        val a = this.value
        val b = other.value

        if (a != null && b != null) {
            result.value = a to b
        }
    }

    result.addSource(this) { update() }
    result.addSource(other) { update() }
    update()
    return result
}

/**
 * Each upstream emission cancels the pending post and schedules a new one, so with 300 ms a burst
 * of changes yields one emission, 300 ms after the last, carrying the upstream's value at that
 * moment.
 */
fun <T> LiveData<T>.debounce(delayMillis: Long): MediatorLiveData<T> {
    val handler = Handler(Looper.getMainLooper())

    return MediatorLiveData<T>().also { result ->
        val runnable = Runnable { result.value = this.value }
        result.addSource(this) {
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, delayMillis)
        }
    }
}

fun <T> LiveData<T>.distinctUntilChanged(): LiveData<T> = Transformations.distinctUntilChanged(this)

fun <T> LiveData<T>.doOnNext(onNext: (T) -> Unit): MutableLiveData<T> {
    val result = MediatorLiveData<T>()
    result.addSource(this) {
        onNext(it)
        result.value = it
    }
    return result
}

fun <T, O> LiveData<T>.map(function: (T) -> O): LiveData<O> = Transformations.map(this) { function.invoke(it) }

/**
 * Seeds the result with current values in list order, so the last source that has a value wins,
 * then forwards every later emission from any source.
 */
fun <T> merge(liveDataList: List<LiveData<T>>): LiveData<T> {
    return MediatorLiveData<T>().also { result ->
        liveDataList.forEach {
            it.value?.let { value -> result.value = value }
            result.addSource(it) { result.value = it }
        }
    }
}

fun <T> LiveData<SingleEvent<T>>.observeEvent(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
    observe(lifecycleOwner, EventObserver(observer))
}

/**
 * The observer removes itself after its count-th call; since countdown is incremented before
 * comparing, a count of zero or less never removes it.
 */
fun <T> LiveData<T>.observeExactly(count: Int, owner: LifecycleOwner, observer: Observer<T>) {
    val wrappedObserver = object : Observer<T> {
        private var countdown = 0

        override fun onChanged(value: T) {
            observer.onChanged(value)
            if (++countdown == count) {
                removeObserver(this)
            }
        }
    }

    observe(owner, wrappedObserver)
}

fun <T> LiveData<T>.observeExactly(count: Int, lifecycleOwner: LifecycleOwner, observer: (data: T) -> Unit) {
    observeExactly(count, lifecycleOwner, Observer { observer(it) })
}

fun <T, O> LiveData<T>.switchMap(function: (T) -> LiveData<O>): LiveData<O> = Transformations.switchMap(this) { function.invoke(it) }
