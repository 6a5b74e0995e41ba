/*
 * Loads one article according to the target's data source and publishes it as a Resource,
 * alongside a separate LiveData for the favorite toggle. Construction starts three things: the
 * load, the favorite-status query and a login observer. Repository loads run on the io scheduler,
 * post to the main thread and are handed to addDisposable. shareArticle and toggleFavorite read
 * whichever item state currently holds, so they act only on the last successful load. A later
 * login change reruns the load through retry.
 */
package pinch.nrcnext.ui.article

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.resource.Resource
import app.resource.Status
import app.events.BaseViewModel
import app.repository.ArticleRepository
import app.repository.FavoriteRepository
import app.repository.HistoryRepository
import app.repository.NewsRepository
import app.repository.SessionManager
import app.article.render.ArticleHtmlStore
import app.tracking.AnalyticsTracker
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.model.api.NRCUserSession
import pinch.nrcnext.model.content.ArticleTarget
import pinch.nrcnext.model.content.ContentType
import pinch.nrcnext.room.entity.FavoriteEntity
import pinch.nrcnext.ui.settings.SettingsPreferences

class ArticleViewModel2(
    private val target: ArticleTarget,
    private val favRepo: FavoriteRepository,
    private val myArticlesRepo: ArticleRepository,
    private val historyRepo: HistoryRepository,
    private val newsRepo: NewsRepository,
    private val htmlRepo: ArticleHtmlStore,
    private val userRepo: SessionManager,
    private val settingsManager: SettingsPreferences,
    analyticsTracker: AnalyticsTracker
) : BaseViewModel() {

  /**
   * Holds Idle while a load runs, then Success with the item or an error Resource. Setting value
   * needs the main thread, which is why each writing subscriber observes on
   * AndroidSchedulers.mainThread().
   */
  private val state: MutableLiveData<Resource<ArticleSealedBase>> = MutableLiveData()
  /**
   * Set to HIDE when the target has no article id, otherwise to ON or OFF from the favorites
   * repository.
   */
  private val favoriteStatus: MutableLiveData<FavoriteStatus> = MutableLiveData()

  init {
    initialize()
  }

  private fun initialize(){
    loadArticle()
    observeFavoriteState()
    observeUserSession()
  }


  private fun loadArticle(){
    // Resetting to Idle first means a retry clears a previous item or error until the new result
    // arrives.
    state.value = Resource(Status.Idle)
    when(target.dataSource){
      ContentType.HISTORY ->  loadHistory()
      ContentType.MY_ARTICLES -> loadMyArticle()
      ContentType.FAVORITES -> loadFavorite()
      ContentType.ISSUE -> loadIssue()
      ContentType.LIVE_NEWS -> loadLiveNews()
      ContentType.URL -> loadUrl()
    }
  }

  private fun loadLiveNews (){
    // Live news needs both an article id and a block section. A missing one throws here
    // synchronously, outside the Rx error path, so it never becomes an error Resource.
    val articleId = target.articleId ?: throw IllegalStateException ()
    val blockSection = target.blockSection ?: throw IllegalStateException()
    val disposable = newsRepo.getSectionItems(articleId, blockSection)
        .subscribeOn(Schedulers.io())
        .map { NRCOnlineNewsItem(it) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          state.value = Resource(Status.Success, it)
        },{
          // Any failure from the repository or the mapping becomes an error Resource, which retry
          // can reload.
          state.value = Resource.error(it)
        })
    addDisposable(disposable)
  }

  private fun loadMyArticle(){
    val articleId = target.articleId  ?: throw IllegalStateException()
    val disposable = myArticlesRepo.getArticle(articleId)
        .subscribeOn(Schedulers.io())
        .map { NRCOnlineMyArticleItem(it) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe ({
          state.value = Resource(Status.Success, it)
        },{
          state.value = Resource.error(it)
        })
    addDisposable(disposable)
  }

  private fun loadHistory() {
    val articleId = target.articleId ?: throw IllegalStateException("There is no article id to load history item")
    val disposable = historyRepo.getHistoryItem(articleId)
        .subscribeOn(Schedulers.io())
        .map { NRCOnlineHistoryItem(it) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          state.value = Resource(Status.Success, it)
        },{
          state.value = Resource.error(it)
        })
    addDisposable(disposable)
  }

  private fun loadUrl() {
    // Needs no repository: the item is built from the target's url and article id and replaces the
    // Idle value at once.
    state.value = Resource(Status.Success, NRCUrlItem(target.url, target.articleId))
  }


  private fun loadFavorite(){
    // The lookup uses the target's article id, page frame id and issue date, any of which may be
    // null here.
    val disposable = favRepo.getFavorite(target.articleId, target.pageFrameId, target.issueDate)
        .subscribeOn(Schedulers.io())
        .flatMapMaybe {

          // The setting is read inside flatMapMaybe on the io thread when the favorite arrives,
          // not when the load starts.
          val isTextOnlyMode = settingsManager.isTextModeEnabled()
          // In text mode, a favorite lacking a date or page frame id fails with
          // NRCOnlineOnlyException, which reaches state as an error; outside text mode the stored
          // favorite is shown as it is.
          when {
            // In text mode the html is loaded, which needs the date and page id of the favorite
            isTextOnlyMode -> if (it.date != null && it.pageFrameId != null) {
              getArticleHtmlItem(it.date, it.pageFrameId, target.url, isTextOnlyMode)
            } else Maybe.error<ArticleSealedBase>(NRCOnlineOnlyException)
            else -> Maybe.just(NRCOnlineFavoriteItem(it))
          }
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          state.value = Resource(Status.Success, it)
        },{
          state.value = Resource.error(it)
        })
    addDisposable(disposable)
  }

  private fun loadIssue(){
    // Issue articles are addressed by date and page frame id; a missing one throws synchronously.
    val date = target.issueDate ?: throw IllegalStateException()
    val pageId = target.pageFrameId ?: throw IllegalStateException()

    val disposable = getArticleHtmlItem(date, pageId, target.url, settingsManager.isTextModeEnabled())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          state.value = Resource(Status.Success, it)
        },{
          state.value = Resource.error(it)
        })
    addDisposable(disposable)
  }

  fun shareArticle(articleId: Long): Pair<String?, String?> {
    // News, my-article and history items supply a headline, while favorite and issue items supply
    // a title. The url always comes from the target. URL items and an unloaded state give nulls.
    // The caller shares the pair through Context.shareArticle.
    return when (val data = state.value?.data) {
      is NRCOnlineNewsItem -> Pair(data.article.headline, target.url)
      is NRCOnlineMyArticleItem -> Pair(data.article.headline, target.url)
      is NRCOnlineHistoryItem -> Pair(data.article.headline, target.url)
      is NRCOnlineFavoriteItem -> Pair(data.article.title, target.url)
      is NRCIssueArticleItem -> Pair(data.article.title, target.url)
      is NRCUrlItem -> Pair(null, null) // TODO DO WE WANT TO SHARE SOMETHING HERE?
      null -> Pair(null, null)
    }
  }

  /**
   * Reruns the data-source dispatch from Idle; observeUserSession also calls this on login
   * changes.
   */
  fun retry() {
     loadArticle()
  }

  // Adds the loaded article to the favorites or removes it from them
  fun toggleFavorite(add: Boolean) {
     // The stored fields come from whichever item type is loaded, so what a favorite contains
     // depends on the data source.
     when (val articleWrapper = state.value?.data) {
      is NRCOnlineNewsItem -> {
        val article = articleWrapper.article
        if (add)
          // Adding and removing both key this item by articleId, so the two calls match.
          addFavoriteFields(null, null, article.articleId, article.headline, article.subtitle, article.fullUrl, article.urn, article.imageUrl)
        else
          removeFavorite(article.articleId)
      }
      is NRCOnlineFavoriteItem -> {
        val article = articleWrapper.article
        // A stored favorite without an article id throws before either branch runs.
        if (article.articleId == null) throw IllegalStateException()
        if (add)
          // Re-adding keeps the stored fields but stamps a new dateAdded and marks the favorite
          // unsynced.
          addFavoriteEntity(article.copy(dateAdded = System.currentTimeMillis(), isSynced = false))
        else
          removeFavorite(article.articleId)
      }
      is NRCIssueArticleItem -> {
        val article = articleWrapper.article
        // We need a valid article id
        target.articleId?.let { articleId ->
          if (add)
            // The target's issue date and page frame id are stored, which a later text-mode
            // favorite load needs to render the html again; the section goes into the label field.
            addFavoriteFields(target.issueDate, target.pageFrameId, articleId, article.title, target.section, target.url, target.urn, null)
          else
            removeFavorite(articleId)
        }
      }
      is NRCOnlineMyArticleItem -> {
        val article = articleWrapper.article
        if (add)
          // The urn comes from the target, while the other fields come from the article.
          addFavoriteFields(null, null, article.articleId, article.headline, article.label, article.url, target.urn, article.image)
        else
          removeFavorite(article.articleId)
      }
      is NRCOnlineHistoryItem -> {
        val article = articleWrapper.article
        if (add)
          addFavoriteFields(null, null, article.articleId, article.headline, article.label, article.url, target.urn, article.image)
        else
          removeFavorite(article.articleId)
      }
      is NRCUrlItem -> {
        val url = articleWrapper
        // A URL item with no article id is neither added nor removed, since favorites are keyed by
        // id.
        url.articleId?.let {
          if (add)
            addFavoriteFields(null, null, url.articleId, null, null, url.url, null, null)
          else
            removeFavorite(url.articleId)
        }
      }
      // Nothing has loaded yet (Idle or error), so there is nothing to add or remove.
      null -> Unit
    }
  }

  fun addHistoryItem(articleId: Long) {
    // Records the article in history once the first session change is emitted; onErrorComplete
    // swallows any error.
    userRepo.firstSessionChange().filter { true }
        .flatMapCompletable {
          historyRepo.addHistoryItem(articleId)
        }.onErrorComplete().subscribe()
  }

  fun getState (): LiveData<Resource<ArticleSealedBase>> {return state}

  fun getFavoriteStatus (): LiveData<FavoriteStatus> {return favoriteStatus}

  private fun addFavoriteFields(
      issueDate: String? = null,
      pageFrameId: String? = null,
      articleId: Long,
      title: String? = null,
      label: String? = null,
      url: String? = null,
      urn: String? = null,
      imageUrl: String? = null
  ) {
    // The last two arguments are the current time and false, the same values the re-add path sets
    // as dateAdded and isSynced.
    val entity = FavoriteEntity(issueDate, pageFrameId, articleId, title, label, url, urn, imageUrl, System
        .currentTimeMillis(), false)
    addFavoriteEntity(entity)
  }

  private fun addFavoriteEntity(entity: FavoriteEntity) {
    // The save runs on the io scheduler, and no result is reported back to state or
    // favoriteStatus.
    val disposable = favRepo.saveFavorite(entity)
        .subscribeOn(Schedulers.io())
        .subscribe()
    addDisposable(disposable)
  }

  private fun removeFavorite(articleId: Long) {
    val disposable = favRepo.deleteFavorite(articleId)
        .subscribeOn(Schedulers.io())
        .subscribe()
    addDisposable(disposable)
  }

  fun getUserSession() : NRCUserSession? {
    // blockingFirst blocks the calling thread until observeUserSession emits its first value.
    return userRepo.observeUserSession().blockingFirst().toNullable()
  }

  /**
   * renderArticle emits an entity and html pair, which is destructured into the issue item
   * together with the url and text-mode flag. No scheduler is set here, so callers choose one.
   */
  private fun getArticleHtmlItem(
      date: String,
      pageFrameId: String,
      articleUrl: String,
      isTextOnlyMode: Boolean
  ): Maybe<NRCIssueArticleItem> { return htmlRepo.renderArticle(date, pageFrameId)
        .map { (articleEntity, html) ->
          NRCIssueArticleItem(date, articleEntity, html, articleUrl, isTextOnlyMode)
        }}

  private fun observeUserSession() {
    // skip(1) drops the first emitted value, and distinctUntilChanged then compares only later
    // values. For false, true, true, false, it reloads on the first true and on the final false.
    val disposable = userRepo.observeLoggedIn()
        .subscribeOn(Schedulers.io())
        .skip(1)
        .observeOn(AndroidSchedulers.mainThread())
        .distinctUntilChanged()
        .subscribe {
          retry()
        }
    addDisposable(disposable)
  }

  private fun observeFavoriteState() {
    // With no article id there is nothing to key a favorite by, so the toggle is hidden and no
    // query starts.
    if (target.articleId == null) favoriteStatus.value = FavoriteStatus.HIDE
    else {
      // Favorites show ON at once, before the repository query answers.
      if (target.dataSource == ContentType.FAVORITES) favoriteStatus.value = FavoriteStatus.ON
      val disposable = favRepo.isFavorite(target.articleId)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe { isFavorite ->
            favoriteStatus.value = if (isFavorite) FavoriteStatus.ON else FavoriteStatus.OFF

          }
      addDisposable(disposable)
    }
  }
}
