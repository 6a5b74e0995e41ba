/*
 * Builds the reader page list for an issue and caches it. getReaderData looks up the issue's root
 * folder, reads the JSON metadata and webp images on the io scheduler, and builds typed reader
 * pages on the computation scheduler. The result is a replaying Single held in a one-entry cache
 * keyed by date. getSections flattens the cached pages into article targets. evict drops the
 * cached entry and publishes an empty date through the processor that dateChanges exposes.
 */
package app.content.extract

import android.util.LruCache
import app.repository.IssueFeedRepository
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.moshi.Moshi
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import okio.buffer
import okio.source
import pinch.nrcnext.extensions.findFiles
import pinch.nrcnext.extensions.idFromName
import pinch.nrcnext.extensions.isSpread
import pinch.nrcnext.extensions.toMainSectionId
import pinch.nrcnext.extensions.toNumericId
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.model.content.NRCContentMetaData
import pinch.nrcnext.model.content.NRCSection
import pinch.nrcnext.model.content.PageList
import pinch.nrcnext.model.content.ReaderSectionPage
import pinch.nrcnext.model.content.ReaderSinglePage
import pinch.nrcnext.model.content.ReaderSpreadPage
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.dao.SettingsDao
import pinch.nrcnext.room.entity.IssueFileEntity
import pinch.nrcnext.storage.NRCIssueContentException
import java.io.File
import java.io.IOException

class ContentRepository(
    private val moshi: Moshi,
    private val database: NRCDatabase,
    feedRepo: IssueFeedRepository
) {

    private val issueFileDao: SettingsDao by lazy { database.issueFileDao() }

    /**
     * With size 1, only one issue's pipeline is kept; requesting a different date replaces it.
     */
    private val pageCache = LruCache<String, Single<PageList>>(1)

    /**
     * Starts with None so new subscribers receive a value right away.
     */
    private val dateProcessor = BehaviorProcessor.createDefault<Optional<String>>(None)

    fun getSections(issueDate: String): Single<List<ArticleTarget>> {

        val readerData = getReaderData(issueDate)

        return readerData.map { data ->
            val result = mutableListOf<ArticleTarget>()

            // Pages stay in list order. Frames are filtered and then sorted by the order that
            // getReaderData assigned, so the numbers can have gaps where frames were removed.
            data.pages.forEach { page ->
                val frames = page.page.frames
                    .filter { it.isVisible && it.href.isNotEmpty() && it.rel.isNotEmpty() }
                    .sortedBy { it.order }

                result.addAll(frames.map { ArticleTarget.fromIssue(issueDate, page, it) })
            }

            result
        }
    }

    fun getIssueFiles(date: String): Maybe<IssueFileEntity> {
        return issueFileDao.observeSetting(date)
    }

    /**
     * The method lock makes the check-then-put atomic, so concurrent callers for one date share a
     * single pipeline; the pageCache lock also covers evict, which takes only that lock.
     */
    @Synchronized
    fun getReaderData(issueDate: String): Single<PageList> {
        val pageList = synchronized(pageCache) { pageCache[issueDate] }

        if (pageList != null) return pageList

        // An empty Maybe makes flatMapSingle signal NoSuchElementException, which is handled by
        // doOnError below.
        val rootFileStream = getIssueFiles(issueDate)
            .subscribeOn(Schedulers.io())
            .map { File(it.path) }

        val newPageList = rootFileStream
            .flatMapSingle { root ->
                val metaDataSingle = Single.fromCallable { readMetaDataOrThrow(root) }.subscribeOn(Schedulers.io())
                val webpFilesSingle = Single.fromCallable { root.findFiles { it.extension == "webp" } }.subscribeOn(Schedulers.io())
                val rootSingle = Single.just(root)

                // The zip waits for both io tasks; the root is passed through so the map can
                // resolve relative hrefs.
                Singles.zip(metaDataSingle, rootSingle, webpFilesSingle)
            }
            .observeOn(Schedulers.computation())
            .map { (metaData, rootFile, webpFiles) ->

                // map each frame id to the section listing it (a later section overrides an earlier one)
                val sectionFrames = mutableMapOf<String, NRCSection>()

                metaData.sections
                    .forEach { section ->
                        section.frameIds.forEach { frameId ->
                            sectionFrames[frameId] = section
                        }
                    }

                // One entry per main section id. Each is removed when its first page is met, so
                // only that page becomes a ReaderSectionPage.
                val mainSections = metaData.sections
                    .map { it.id.toMainSectionId() }
                    .toMutableSet()

                // re-structure so that image files can be retrieved by the numeric id in their name
                val webpFileByRef = webpFiles.associateBy { it.idFromName() }

                val readerPages = metaData.pages
                    .mapNotNull { page ->

                        val referenceId = page.id.toNumericId(removeLocale = false)

                        // The referenced href is used if that file exists under the root;
                        // otherwise the image whose name contains the page's numeric id is used,
                        // and the result can be null.
                        val imagePath = page.webpFileRef?.let {
                            File(rootFile, it.href).let { if (it.exists()) it else null }
                                ?: webpFileByRef[referenceId]
                        } ?: webpFileByRef[referenceId]

                        // A page with no frames throws here, which fails the whole list.
                        val primaryFrame = page.frames.first()
                        val section = sectionFrames[primaryFrame.id]
                        // remove returns true only once per main section id, so when two pages
                        // start sections with the same main id, only the first becomes a
                        // ReaderSectionPage.
                        val isSectionFirst = section?.let { mainSections.remove(it.id.toMainSectionId()) } ?: false
                        val isSpread = imagePath != null && imagePath.isSpread()

                        // Branch order matters: starting a section takes precedence over being a
                        // spread, and non-advertisement pages without a section are dropped.
                        when {
                            section == null && primaryFrame.isAdvertisement ->
                                NRCSection("ad", "advertisement", emptyList(), false, null).let { section ->
                                    if (isSpread) ReaderSpreadPage(section, page, imagePath) else ReaderSinglePage(section, page, imagePath)
                                }

                            section != null && isSectionFirst -> ReaderSectionPage(section, page, imagePath)
                            section != null && isSpread -> ReaderSpreadPage(section, page, imagePath)
                            section != null -> ReaderSinglePage(section, page, imagePath)

                            else -> null
                        }
                    }
                    .also {
                        // assign tracking order

                        var order = 0
                        // Numbering continues across all kept pages: pages with 2 and 3 frames get
                        // 0,1 and 2,3,4. The frame objects are changed in place.
                        it.forEach {
                            it.page.frames.forEach {
                                it.order = order
                                order++
                            }
                        }
                    }

                return@map PageList(readerPages)
            }
            .cache()
            .doOnError {
                FirebaseCrashlytics.getInstance().recordException(NRCIssueContentException("[$issueDate]: ${it.message}"))
                // On error, removing the entry lets the next call build a new pipeline instead of
                // replaying the failure.
                evict(issueDate) // try again next time
            }


        // The Single is stored before anyone subscribes; no work has run yet.
        synchronized(pageCache) {
            pageCache.put(issueDate, newPageList)
        }

        return newPageList
    }

    fun dateChanges(): Flowable<Optional<String>> {
        return dateProcessor.hide().distinctUntilChanged()
    }

    fun evict(issueDate: String) {
        synchronized(pageCache) {
            // Publishes only when something was actually removed, so evicting an uncached date
            // sends no signal.
            if (pageCache.remove(issueDate) != null)
                publishDate(date = null)
        }
    }

    fun setDownloaded(issueDate: String, isDownloaded: Boolean) {
        issueFileDao.updateSettingFlag(issueDate, isDownloaded)
    }

    internal fun publishDate(date: String?) {
        dateProcessor.onNext(date.toOptional())
    }

    @Throws(IOException::class)
    private fun parseMetaData(file: File): NRCContentMetaData? {
        // Uses the first .json file in the root listing and throws if the folder cannot be listed
        // or contains no JSON file.
        val json = file.listFiles()
            ?.firstOrNull { it.extension == "json" } ?: throw NRCIssueContentException("Content meta data missing")

        val adapter = moshi.adapter(NRCContentMetaData::class.java)
        val buffer = json.source().buffer()

        // fromJson can return null, for example for a literal null document, which
        // readMetaDataOrThrow turns into an exception.
        return buffer.use { adapter.fromJson(it) }
    }

    private fun readMetaDataOrThrow(source: File): NRCContentMetaData {
        return parseMetaData(source) ?: throw NRCIssueContentException("Problem extracting metadata from root file")
    }
}
