/*
 * Keeps the user's history weeks in a local Room cache and exposes them as a feed, but only while
 * a user is logged in. Login state comes from SessionManager and the week rows come from WeekDao.
 * WeeksCombiner merges the two streams so the feed follows whichever one changes last.
 * loadHistoryWeeks asks the API for the weeks and writes the result into the cache, and
 * observeWeeks then emits the new rows on its own.
 */
package app.repository

import app.di.providers.ApiProvider
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.extensions.onSessionExpiredWith
import pinch.nrcnext.model.api.NRCHistoryWeek
import pinch.nrcnext.model.content.WeeksWithFilterState
import pinch.nrcnext.network.NRCApi
import pinch.nrcnext.room.dao.WeekDao
import pinch.nrcnext.room.entity.WeekEntity

class WeeksRepository(
    private val apiDelegate: ApiProvider,
    private val weeksDao: WeekDao,
    private val userRepo: SessionManager
) {
    /**
     * Resolved through the ApiProvider property delegate, so every use reads whatever instance the
     * provider hands back.
     */
    private val api: NRCApi by apiDelegate

    /**
     * Turns each pair of latest (login state, cached rows) into an Optional; None means the user
     * is logged out, not that the cache is empty.
     */
    private class WeeksCombiner : BiFunction<Boolean, List<WeekEntity>, Optional<List<WeeksWithFilterState>>> {
        override fun apply(isUserLoggedIn: Boolean, weeks: List<WeekEntity>): Optional<List<WeeksWithFilterState>> {
            // For example, logged in with two cached rows gives Some of two items, each tagged
            // with its own relativeWeek; logged out gives None even if rows are still cached.
            val finalList = if (isUserLoggedIn) weeks.map {
                WeeksWithFilterState(it, weekType = it.relativeWeek)
            } else {
                null
            }

            return finalList.toOptional()
        }
    }

    /**
     * Takes the current login state only, or false if the stream completes without emitting, so
     * the fetch decides once instead of following later changes.
     */
    private fun isUserCurrentlyLoggedIn(): Single<Boolean> = userRepo.observeLoggedIn().first(false)

    private fun cacheWeeks(weeks: List<NRCHistoryWeek>) {
        val dbWeeks = weeks.map {
            // Stores the date as its time value and narrows the number to Int to fit the entity's
            // columns.
            WeekEntity(it.date.time, it.title, it.description, it.number.toInt())
        }

        weeksDao.saveWeeks(dbWeeks)
    }

    private fun fetchHistoryWeeks(): Single<List<NRCHistoryWeek>> {
        val fetchWeeksSingle = isUserCurrentlyLoggedIn()
                .observeOn(Schedulers.io())
                .flatMap {
                    // With no logged-in user, the API is not called and the cache is left
                    // untouched; callers just get an empty list.
                    if (!it) {
                        Single.just(emptyList<NRCHistoryWeek>())
                    } else {
                        // The cache is written only on a successful response, so a failed call
                        // leaves the rows already cached in place.
                        api.getHistoryWeeks()
                                .onSessionExpiredWith(userRepo)
                                .doOnSuccess { this.cacheWeeks(it) }
                    }
                }

        return fetchWeeksSingle
    }

    /**
     * Delete all weeks from cache
     */
    fun clearCache(): Disposable = Schedulers.io().scheduleDirect {
        // Runs the delete on the io scheduler; the returned Disposable can cancel it if it has not
        // started yet.
        weeksDao.deleteAllWeeks()
    }

    /**
     * A feed of users weeks; it does not guarantee a valid list, it just listens to DB changes
     */
    fun observeWeeks(): Flowable<Optional<List<WeeksWithFilterState>>> {
        // Emits nothing until both the login state and the DAO have emitted once, then emits again
        // each time either one changes.
        return Flowable.combineLatest(
                userRepo.observeLoggedIn(),
                weeksDao.getWeeks(),
                WeeksCombiner()
        )
    }

    fun loadHistoryWeeks(): Single<List<NRCHistoryWeek>> = fetchHistoryWeeks()
}
