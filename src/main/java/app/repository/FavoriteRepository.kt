/*
 * Keeps favourite articles and their folders in step between a Room database and the favourites
 * API, using RxJava. Login changes drive it: on login it uploads locally added favourites and then
 * reloads the server's id list, and on logout it calls clearFavorites. Favourites pages are
 * fetched through a subject that drops offsets already requested, and each fetched page is cached
 * together with its folder tags in one transaction. Favourite saves and deletes change the
 * database first and reach the server in fire-and-forget background chains, while folder create,
 * delete and rename contact the server before touching local tables.
 */
package app.repository

import app.di.providers.ApiProvider
import com.gojuno.koptional.Optional
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Collections
import pinch.nrcnext.extensions.onSessionExpiredWith
import pinch.nrcnext.extensions.toColor
import pinch.nrcnext.model.api.NRCFavorite
import pinch.nrcnext.model.api.NRCFavoriteIdRequest
import pinch.nrcnext.model.api.NRCFavoriteWithFolderPayload
import pinch.nrcnext.model.api.NRCFolderPayload
import pinch.nrcnext.model.api.NRCWrappedTags
import pinch.nrcnext.model.content.FolderWithFavourites
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.dao.FavoriteDao
import pinch.nrcnext.room.dao.FolderDao
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.room.entity.FavouriteFolderEntity
import pinch.nrcnext.room.entity.FolderEntity
import retrofit2.HttpException

class FavoriteRepository(
    apiDelegate: ApiProvider,
    private val database: NRCDatabase,
    private val userRepo: SessionManager,
) {
    private val api by apiDelegate
    /**
     * Offsets whose page load was started and not released; add() returning false is what drops a
     * duplicate request. The set is synchronized because requestFavoritesPage and the paging error
     * handler can touch it from different threads.
     */
    private val pendingOffsets: MutableSet<Int> = Collections.synchronizedSet(HashSet<Int>())
    /**
     * Feeds page offsets into the single paging subscription started in init.
     */
    private val offsetSubject = PublishSubject.create<Int>()

    private val folderDao: FolderDao by lazy { database.folderDao() }
    private val favoritesDao: FavoriteDao by lazy { database.favoriteDao() }

    init {
        // Lives as long as the repository. flatMapCompletable runs each login change's work
        // without cancelling work still running for an earlier change, and sync errors are
        // swallowed so one failed sync does not end the login subscription.
        userRepo.observeLoggedIn()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMapCompletable { loggedIn ->
                if (loggedIn) {
                    syncAndGetFavoriteIds()
                        .ignoreElement()
                        .onErrorComplete()
                } else {
                    deleteAllSynced()
                }
            }.subscribe()

        // Each offset starts its own page load on the io scheduler, and errors are completed away
        // so the subject's subscription stays alive for later offsets. On success the offset stays
        // in pendingOffsets, so the same page is not fetched again until the set is cleared.
        offsetSubject
            .flatMapCompletable { offset ->
                getFavoritesFromApi(offset)
                    .subscribeOn(Schedulers.io())
                    .doOnError { error ->
                        // HTTP failures keep the offset marked as requested; other errors allow a retry
                        if (error !is HttpException) {
                            pendingOffsets.remove(offset)
                        }
                    }
                    .ignoreElement()
                    .onErrorComplete()
            }.subscribe()
    }

    companion object {
        private const val PAGE_SIZE = 50
    }

    /**
     * Takes the first login value emitted, or false if the stream completes without one.
     */
    private fun isUserCurrentlyLoggedIn() = userRepo.observeLoggedIn()
        .subscribeOn(Schedulers.io())
        .first(false)

    private fun cacheFavoriteIds(favoriteIds: Set<Long>) {
        // Each row carries only the article id and isSynced; replaceFavorites receives the id set
        // as well as the rows.
        val entities = favoriteIds.map { favoriteId ->
            FavoriteEntity(
                articleId = favoriteId,
                isSynced = true
            )
        }
        favoritesDao.replaceFavorites(entities, favoriteIds)
    }

    private fun cacheFavorites(favorites: List<NRCFavorite>) {
        // Only the fields below are copied: titles are trimmed and only the image's url is kept.
        // Every row is marked synced because it came from the server.
        val entities = favorites.map { favorite ->
            FavoriteEntity(
                articleId = favorite.articleId,
                title = favorite.title?.trim(),
                section = favorite.section,
                url = favorite.url,
                date = favorite.date,
                imageUrl = favorite.image?.url,
                dateAdded = favorite.dateAdded,
                isSynced = true,
                articleAbstract = favorite.articleAbstract
            )
        }
        favoritesDao.insertFavorites(entities)
    }

    private fun cacheTags(tags: NRCWrappedTags) {
        val tagsAndFavorites = tags.favoritesPerTag
        val colors = tags.colors

        val folders = mutableListOf<FolderEntity>()

        // favoritesPerTag maps a folder name to its article ids. Each pair becomes a
        // favourite-folder record, with the numeric id stored as its decimal string, and each name
        // becomes one folder.
        tagsAndFavorites.entries.forEach { entry ->
            val folderName = entry.key
            entry.value.forEach { articleId ->
                favoritesDao.insertFavoriteRecord(
                    FavouriteFolderEntity(
                        articleId = articleId.toString(),
                        folderName = folderName
                    )
                )
            }

            val colorPair = colors[folderName]

            // A folder with no entry in colors, or a colour pair with a missing end, gets null for
            // those colours.
            val startColor = colorPair?.startColor?.toColor()
            val endColor = colorPair?.endColor?.toColor()

            val folderEntity = FolderEntity(
                name = folderName,
                startColor = startColor,
                endColor = endColor
            )
            folders.add(folderEntity)
        }
        // The collected folders go to replaceAllFolders in one call, after all records are
        // written.
        folderDao.replaceAllFolders(folders)
    }

    private fun getFavoritesFromApi(offset: Int): Maybe<List<NRCFavorite>> {
        return isUserCurrentlyLoggedIn()
            .flatMapMaybe { loggedIn ->
                if (loggedIn) {
                    // Reached only when logged in; when logged out the Maybe completes empty
                    // without a request.
                    api
                        .getFavorites(PAGE_SIZE, offset)
                        .onSessionExpiredWith(userRepo)
                        .doOnSuccess { data ->
                            val filteredFavorites = mutableListOf<NRCFavorite>()
                            data.favorites.forEach { fav ->
                                if (fav.isActive) filteredFavorites.add(fav)
                            }
                            // Favourites and tags are written in one transaction, so a failure in
                            // either leaves neither written. Only active favourites are cached,
                            // and FavoritesExtractor applies the same filter to the emitted list.
                            database.runInTransaction(Runnable {
                                cacheFavorites(filteredFavorites)
                                cacheTags(data.tags)
                            })
                        }
                        .map(FavoritesExtractor::extractFavorites)
                        .toMaybe()
                } else {
                    Maybe.empty()
                }
            }
    }

    private fun getFavoriteIdsFromApi(): Maybe<Set<Long>> {
        return isUserCurrentlyLoggedIn()
            .flatMapMaybe { loggedIn ->
                if (loggedIn) {
                    // Same login gate as getFavoritesFromApi; the fetched id set is cached before
                    // it is emitted.
                    api
                        .getFavoriteIds()
                        .onSessionExpiredWith(userRepo)
                        .doOnSuccess { ids ->
                            cacheFavoriteIds(ids)
                        }.toMaybe()
                } else {
                    Maybe.empty()
                }
            }
    }

    fun syncAndGetFavoriteIds(): Maybe<Set<Long>> {
        // Local additions are uploaded first so the id list fetched afterwards already includes
        // them. The upload swallows its own API errors, so the id fetch still runs if it fails.
        return syncUnsyncedFavorites()
            .andThen(getFavoriteIdsFromApi())
    }

    fun getFavorite(
        articleId: Long? = null,
        pageFrameId: String? = null,
        date: String? = null
    ): Single<FavoriteEntity> {
        // articleId wins when given. Otherwise both pageFrameId and date are needed; e.g.
        // getFavorite(pageFrameId = "p", date = null) throws IllegalStateException right away, not
        // through the returned Single.
        return when {
            articleId != null -> getFavoriteByArticleId(articleId)
            pageFrameId != null && date != null -> getFavoriteByPageAndDate(
                pageFrameId,
                date
            )
            else -> error("articleId or (pageFrameId and date) required!")
        }
    }

    private fun getFavoriteByArticleId(
        articleId: Long
    ): Single<FavoriteEntity> {
        // The key is the article id's decimal string, e.g. 123L is looked up as "123".
        return favoritesDao.findFavoriteByUrl(articleId.toString())
    }

    private fun getFavoriteByPageAndDate(
        pageFrameId: String,
        date: String
    ): Single<FavoriteEntity> {
        // The key is built from date and then pageFrameId, in that order.
        return favoritesDao.findFavoriteByUrl(
            FavoriteEntity.generateUuid(
                date,
                pageFrameId
            )
        )
    }

    private fun syncUnsyncedFavorites(): Completable {
        return isUserCurrentlyLoggedIn()
            .flatMapCompletable { loggedIn ->
                if (!loggedIn) {
                    Completable.complete()
                } else {
                    // The two DAO queries are zipped into one request; buildIdRequest removes
                    // duplicates within each list.
                    val syncedIds = favoritesDao.findFavoriteIds()
                    val addedIds = favoritesDao.findAllFavoriteKeys()
                    Single.zip(syncedIds, addedIds, FavoriteIdRequestBuilder::buildIdRequest)
                        .flatMapCompletable { requests ->
                            val articleIds = requests.articleIds
                            val gn4Urns = requests.gn4Urns

                            when {
                                // Nothing to upload means no network call. Otherwise the uploaded
                                // ids and keys are deleted locally only after the server accepts
                                // them. Upload and delete errors are completed away, while a
                                // failing DAO query above still errors the chain.
                                articleIds.isEmpty() && gn4Urns.isEmpty() -> Completable.complete()
                                else -> api.addFavorites(requests)
                                    .onSessionExpiredWith(userRepo)
                                    .andThen(deleteFavoritesLocally(articleIds, gn4Urns))
                                    .onErrorComplete()
                            }
                        }
                }
            }
    }

    fun syncAndGetFavorites(): Maybe<List<NRCFavorite>> {
        // Starts paging afresh, because clearing the set lets every offset be requested again.
        // Page 0 is loaded directly here, not through offsetSubject, so offset 0 is not marked
        // pending.
        pendingOffsets.clear()
        return syncUnsyncedFavorites().andThen(getFavoritesFromApi(0))
    }

    fun requestFavoritesPage(offset: Int) {
        // Offset 0 means a new list, so earlier offsets are forgotten. E.g. requesting 50 twice
        // starts one load; after a request for 0, offset 50 can be requested again.
        if (offset == 0) pendingOffsets.clear()
        if (pendingOffsets.add(offset)) {
            offsetSubject.onNext(offset)
        }
    }

    fun isFavorite(articleId: Long): Flowable<Boolean> {
        return favoritesDao.observeIsFavorite(articleId)
    }

    fun deleteFavorite(articleId: Long): Completable {
        return Completable
            .fromCallable {
                // The local row goes first. The server delete and id resync follow on completion,
                // and their outcome never reaches the caller.
                favoritesDao.deleteFavorite(articleId.toString())
            }
            .doOnComplete {
                deleteFavoriteAsync(articleId)
            }
    }

    fun observeFavorites(): Flowable<List<FavoriteEntity>> {
        return userRepo.observeLoggedIn()
            .switchMap { loggedIn ->
                when (loggedIn) {
                    true -> favoritesDao.observeAllFavorites()
                    false -> favoritesDao.observeFavorites()
                }
            }

    }

    private fun deleteFavoritesLocally(articleIds: Set<Long>, gn4Urns: Set<String>): Completable {
        return Completable.fromCallable { favoritesDao.deleteFavoritesByIds(articleIds, gn4Urns) }
    }

    private fun syncUnsyncedFavoritesAsync() {
        // Fire-and-forget on io, with failures ignored.
        syncUnsyncedFavorites()
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

    fun removeFavorite(favorite: FavoriteEntity): Completable {
        // Favourites with an article id go through deleteFavorite and so reach the server; without
        // one, only the local row found by key is deleted.
        return favorite.articleId?.let { articleId ->
            deleteFavorite(articleId)
        } ?: Completable.fromCallable { favoritesDao.deleteFavorite(favorite.key) }
    }

    fun observeFavoritesWithFolders(): Flowable<Optional<List<FolderWithFavourites>>> {
        // combineLatest emits only after both login state and folders have emitted, then on each
        // change of either. FavoritesCombiner turns the folder list into None while logged out.
        return Flowable.combineLatest(
            userRepo.observeLoggedIn(),
            observeFolders(),
            FavoritesCombiner()
        )
    }

    private fun observeFolders(): Flowable<List<FolderWithFavourites>> {
        val folderBag: Flowable<List<FolderEntity>> = folderDao.observeFolders()
        val favBag: Flowable<List<FavoriteEntity>> = favoritesDao.observeAllFavorites()

        // Rebuilt on every change to folders or favourites. findFavoriteTags is called
        // synchronously once per folder on the emitting thread. A favourite belongs to a folder
        // when its article id's string is among that folder's returned ids.
        return Flowables.combineLatest(folderBag, favBag) { folders, favorites ->
            folders.map { folder ->
                val ids = favoritesDao.findFavoriteTags(folder.name)

                FolderWithFavourites(
                    folderEntity = folder,
                    favourites = favorites.filter { favorite ->
                        ids.contains(favorite.articleId.toString())
                    }
                )
            }
        }
    }

    fun getFoldersForArticle(articleId: Long): Single<List<FolderEntity>> {
        return favoritesDao.observeFavoriteRecords(articleId)
            .map { ids ->
                ids.mapNotNull { fid ->
                    folderDao.getFolder(fid.folderName.orEmpty())
                }
            }
    }

    fun createFolder(name: String): Completable {

        // check throws IllegalStateException, so an existing local folder with the same name fails
        // the Completable before any server call.
        val checkCanCreate = Completable
            .fromAction {
                val existing: FolderEntity? = folderDao.getFolder(name)
                check(existing == null) { "Can't create another folder named: $name" }
            }

        val addFolderBag = Completable
            .fromCallable { folderDao.insert(FolderEntity(name)) }

        // The server request runs only after the name check, and the local insert only after the
        // server succeeds. subscribeOn moves the whole chain, DAO calls included, to io.
        return checkCanCreate
            .andThen(api.createFolder(NRCFolderPayload(name)))
            .andThen(addFolderBag)
            .subscribeOn(Schedulers.io())
    }

    fun deleteFolder(folder: FolderWithFavourites): Completable {
        val deleteFolderBag = Completable
            .fromCallable { folderDao.delete(folderEntity = folder.folderEntity) }

        // The local folder is deleted only if the server delete succeeds.
        return api.deleteFolder(NRCFolderPayload(folder.folderEntity.name))
            .andThen(deleteFolderBag)
            .subscribeOn(Schedulers.io())
    }

    fun renameFolder(
        oldFolder: FolderWithFavourites,
        newName: String
    ): Completable {

        val checkCanUpdate = Completable
            .fromAction {
                val existing: FolderEntity? = folderDao.getFolder(newName)
                check(existing == null) { "Can't create another folder named: $newName" }
            }

        val updateFolderBag = Completable
            .fromCallable {
                // The replacement entity is built from the new name alone, so the old folder's
                // colours are not passed on. The old and new names then go to updateFavoriteUrl.
                val newFolder = FolderEntity(
                    name = newName
                )
                folderDao.replaceFolder(oldFolder.folderEntity, newFolder)
                favoritesDao.updateFavoriteUrl(oldFolder.folderEntity.name, newName)
            }

        // Same order as createFolder: the name check and the server update come before any local
        // change.
        return checkCanUpdate
            .andThen(api.updateFolder(NRCFolderPayload(oldFolder.folderEntity.name, newName)))
            .andThen(updateFolderBag)
            .subscribeOn(Schedulers.io())
    }

    private fun deleteFavoriteAsync(articleId: Long) {
        // After the server delete it runs a full upload and id refresh, which also rewrites the
        // cached ids; all errors are swallowed.
        api.deleteFavorites(NRCFavoriteIdRequest(articleIds = setOf(articleId)))
            .onSessionExpiredWith(userRepo)
            .andThen(syncAndGetFavoriteIds())
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

    private fun deleteAllSynced(): Completable {
        // Called from the init subscription when the user is logged out.
        return Completable.fromCallable { favoritesDao.clearFavorites() }
    }

    fun saveFavorite(entity: FavoriteEntity): Completable {
        return Completable
            .fromCallable { favoritesDao.insertFavorite(entity) }
            .doOnComplete { syncUnsyncedFavoritesAsync() }
    }

    fun addFavoriteToFolder(favorite: FavoriteEntity, folderName: String?): Completable {
        // Favourites without an article id are left unchanged, and the call completes at once.
        val articleId = favorite.articleId ?: return Completable.complete()

        // The local record, keyed by the favourite's key, is written first on io. The server
        // request for the folder follows only if that write succeeds.
        return folderName?.let {
            api.addFavouriteToTag(
                NRCFavoriteWithFolderPayload(
                    tagName = it,
                    articleId = articleId.toString()
                )
            )
        }.let { remoteUpdate ->
            Completable
                .fromCallable {
                    favoritesDao.insertFavoriteRecord(
                        FavouriteFolderEntity(
                            articleId = favorite.key,
                            folderName = folderName
                        )
                    )
                }
                .subscribeOn(Schedulers.io())
                .andThen(remoteUpdate)
        }
    }

    fun removeFavoriteFromFolder(favorite: FavoriteEntity, folderName: String?): Completable {
        // Same flow as addFavoriteToFolder: no article id means no work, and the local change
        // comes before the server request.
        val articleId = favorite.articleId ?: return Completable.complete()

        return folderName?.let {
            api.removeFavouriteFromTag(
                NRCFavoriteWithFolderPayload(
                    tagName = it,
                    articleId = articleId.toString()
                )
            )
        }.let { remoteUpdate ->
            Completable
                .fromCallable {
                    // The local change calls updateFavoriteTitle with the favourite's key and the
                    // folder name, or an empty string when there is none.
                    favoritesDao.updateFavoriteTitle(
                        favorite.key,
                        folderName.orEmpty()
                    )
                }
                .subscribeOn(Schedulers.io())
                .andThen(remoteUpdate)
        }
    }
}
