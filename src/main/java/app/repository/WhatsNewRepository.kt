/*
 * Loads the one unseen "what's new" page from the database once, when the repository is built. It
 * keeps that page in a BehaviorSubject as an Optional, where None means there is nothing to show.
 * Any caller of observeWhatsNew, early or late, receives the latest state. markSeen records the
 * page as seen in the database and then clears the subject, so later observers get None.
 */
package app.repository

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.dao.PageDao
import pinch.nrcnext.room.entity.NRCWhatsNewEntity
import pinch.nrcnext.ui.whatsnew.NRCWhatsNewPage

class WhatsNewRepository(database: NRCDatabase) {
    private val whatsNewDao: PageDao by lazy { database.whatsNewDao() }
    private val pageSubject: BehaviorSubject<Optional<NRCWhatsNewEntity>> = BehaviorSubject.create<Optional<NRCWhatsNewEntity>>()

    init {
        // The query result is pushed on the main thread. An empty result pushes None, and an error
        // pushes nothing at all.
        whatsNewDao.getUnseenPage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { },
                        onComplete = { pageSubject.onNext(None) },
                        onSuccess = { pageSubject.onNext(it.toOptional()) }
                )
    }

    fun observeWhatsNew(): Single<Optional<NRCWhatsNewEntity>> {
        // hide() keeps callers from casting back to the subject. firstOrError takes the replayed
        // latest value, or waits until the init query pushes one.
        return pageSubject
                .hide()
                .firstOrError()
    }

    fun markSeen(page: NRCWhatsNewPage) {
        // None is pushed only after the database write finishes, so the subject never reports
        // "seen" before the row is updated.
        Completable.fromCallable { whatsNewDao.markPageSeen(page) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    pageSubject.onNext(None)
                }
    }
}
