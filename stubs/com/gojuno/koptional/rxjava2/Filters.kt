// Stand-in for koptional's rxjava2 extensions, which no registry serves: the members this app calls.
package com.gojuno.koptional.rxjava2

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Maybe
import io.reactivex.Single

fun <T : Any> Single<out Optional<T>>.filterSome(): Maybe<T> =
    filter { it is Some }.map { (it as Some).value }

fun <T : Any> Single<out Optional<T>>.filterNone(): Maybe<Unit> =
    filter { it is None }.map { Unit }

fun <T : Any> Maybe<out Optional<T>>.filterSome(): Maybe<T> =
    filter { it is Some }.map { (it as Some).value }
