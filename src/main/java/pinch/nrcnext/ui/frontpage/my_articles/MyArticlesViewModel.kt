/*
 * Publishes the My articles rows, the topic filter rows and a refresh status as LiveData. A
 * BehaviorProcessor holds the selected topic, and the article and topic pipelines rebuild on each
 * change of it, while refreshArticles only asks the repositories to reload and reports the status.
 * The processor starts with no value and receives values only from observeLoginState,
 * clearTopicFilter and selectTopic, so neither pipeline emits until one of these has run. Work is
 * subscribed on the io scheduler, and results are delivered on the main thread.
 */
package pinch.nrcnext.ui.frontpage.my_articles

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.events.BaseViewModel
import app.repository.ArticleRepository
import app.repository.SessionManager
import app.repository.TopicsRepository
import app.resource.Resource
import app.resource.Status
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.model.content.ActiveState
import pinch.nrcnext.model.content.TopicWithFilter
import pinch.nrcnext.ui.frontpage.my_articles.topics.ListItem

class MyArticlesViewModel(
    private val myArticlesRepo: ArticleRepository,
    private val topicsRepo: TopicsRepository,
    private val userRepository: SessionManager
) : BaseViewModel() {

    private val articles = MutableLiveData<Resource<List<MyArticleItem>>>()
    private val topics = MutableLiveData<Resource<List<ListItem>>>()
    private val status = MutableLiveData<Status>()

    /**
     * Starts disposed so the first refreshArticles can dispose it unconditionally; it stays out of
     * addDisposable because each refresh replaces it.
     */
    private var subscription: Disposable = Disposables.disposed()

    private val selectedTopicSubject =
        BehaviorProcessor.create<Optional<TopicWithFilter>>()

    init {
        observeLoginState()
        observeArticles()
        observeTopics()
    }

    /**
     * Null when the processor has no value or holds None; otherwise a one-element set with the
     * selected topic's id, which is passed to the repository as the filter.
     */
    private fun findSelectedTopicIds(): Set<Long>? {
        return selectedTopicSubject.value?.toNullable()?.topicWithSubscribedState?.topic?.id?.let { setOf(it) }
    }

    private fun observeArticles() {
        articles.value = Resource(Status.Idle)
        val topicsFlow = topicsRepo.observeTopics()
        // switchMap drops the stream for the previous selection, so results for an old topic
        // cannot arrive after a new one; each result is paired with its selection so the header
        // matches the rows.
        val selectedTopicOrArticlesChange = selectedTopicSubject.switchMap { selectedTopic ->
            when (selectedTopic) {
                is Some -> {
                    myArticlesRepo.observeTopics(selectedTopic.value.topicWithSubscribedState.topic.id)
                }
                else -> {
                    myArticlesRepo.observeArticles()
                }
            }.map { selectedTopic to it }
        }
        addDisposable(
            Flowables.combineLatest(
                selectedTopicOrArticlesChange,
                topicsFlow,
            )
                .map { (selectedTopicAndArticles, topics) ->
                    val (selectedTopic, articles) = selectedTopicAndArticles
                    // With no topics, or an empty topics value, the list is empty; otherwise it is
                    // a spacer, a header, then the articles with only the first flagged large, so
                    // three articles give five rows.
                    if (topics.toNullable().orEmpty().isNotEmpty()) {
                        listOf(
                            MyArticleItem.SpacerListItem,
                            MyArticleItem.MyArticleHeaderItem(selectedTopic)
                        ) + articles.mapIndexed { index, article ->
                            MyArticleItem.MyArticleListItem(article, index == 0)
                        }
                    } else {
                        // don't show the "My articles" list if no topics.
                        listOf<MyArticleItem>()
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    articles.value = Resource(Status.Success, it)
                }, {
                    // An error ends this subscription, which is created only in init, so the list
                    // stays in Error afterwards.
                    articles.value = Resource(Status.Error(it))
                })
        )
    }

    private fun observeTopics() {
        val subscribedTopics = topicsRepo.observeTopics()
            .map {
                val rows: List<ListItem> = if (it is Some) {
                    it.value.map { ListItem.TopicItem(it) }
                } else emptyList()
                // The all-topics row is appended only when at least one topic exists.
                if (rows.isNotEmpty()) rows + ListItem.AllTopicsItem else rows
            }
        addDisposable(
            subscribedTopics.combineLatest(selectedTopicSubject)
                .subscribeOn(Schedulers.io())
                .map { (topics, selectedTopic) ->
                    val selection = selectedTopic.toNullable()
                    val hasSelection = selection != null
                    val withState = topics.map { row ->
                        when (row) {
                            is ListItem.TopicItem -> {
                                // With no selection every topic is UNFILTERED; with one, only the
                                // row with the matching id is ACTIVE, e.g. topics 1 and 2 with 2
                                // selected give NOT_ACTIVE and ACTIVE.
                                val selectionState = if (hasSelection) {
                                    val isThisTopic =
                                        row.topic.topicWithSubscribedState.topic.id == selection?.topicWithSubscribedState?.topic?.id
                                    if (isThisTopic)
                                        ActiveState.ACTIVE
                                    else
                                        ActiveState.NOT_ACTIVE
                                } else {
                                    ActiveState.UNFILTERED
                                }
                                ListItem.TopicItem(row.topic.copy(filterState = selectionState))
                            }
                            else -> {
                                row
                            }
                        }
                    }
                    Resource(Status.Success, withState)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ topics.value = it }, { topics.value = Resource(Status.Error(it)) })
        )
        // Reacts only to the first subscribed-ids emission and ignores any later ones.
        addDisposable(
            topicsRepo.getSubscribedTopicIds()
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {
                        val selectedIds = findSelectedTopicIds()
                        if (selectedIds == null || selectedIds.isEmpty()) {
                            // only refresh articles when no filter
                            refreshArticles()
                        }
                    }
                )
        )
    }

    private fun observeLoginState() {
        // distinctUntilChanged stops a repeated login value from clearing the filter again; each
        // real change resets the selection, then reloads when logged in, or refreshes all articles
        // and deletes stored topics when logged out.
        addDisposable(userRepository.observeLoggedIn()
            .distinctUntilChanged()
            .subscribe { isUserLoggedIn ->
                selectedTopicSubject.onNext(None)
                if (isUserLoggedIn) {
                    refreshArticles()
                } else {
                    myArticlesRepo.refreshAll()
                    topicsRepo.deleteAllTopics()
                }
            }
        )
    }

    /**
     * subscription is not registered through addDisposable, so it must be disposed here as well.
     */
    override fun clearDisposables() {
        subscription.dispose()
        super.clearDisposables()
    }

    fun clearTopicFilter() {
        selectedTopicSubject.onNext(None)
        refreshArticles()
    }

    fun getTopics(): LiveData<Resource<List<ListItem>>> = topics

    fun getArticles(): LiveData<Resource<List<MyArticleItem>>> = articles

    fun getStatus(): LiveData<Status> = status

    fun isLoggedIn() = userRepository.isLoggedIn()

    fun loadNextPage(page: Int) {
        val selectedIds = findSelectedTopicIds()
        val nextPage = page + 1
        // A page is requested only when page + 1 is a multiple of 50: page 49 asks for page 50,
        // while page 50 asks for nothing.
        if (nextPage % 50 == 0) {
            myArticlesRepo.requestPage(selectedIds, nextPage)
        }
    }

    fun refreshArticles() {
        status.value = Status.Idle
        val selectedIds = findSelectedTopicIds()
        // Cancels any refresh still running so only the latest one reports status; zipWith waits
        // for both the article load and the topic fetch, and if either fails the status becomes
        // Error. The zipped result is discarded, because rows reach the UI through
        // observeArticles.
        subscription.dispose()
        subscription =
            myArticlesRepo.loadArticles(selectedIds)
                .zipWith(topicsRepo.fetchUserTopics())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onSuccess = {
                    status.value = Status.Success
                }, onError = {
                    status.value = Status.Error(it)
                })
    }

    /**
     * Choosing the topic that is already ACTIVE clears the filter, and choosing any other topic
     * selects it; the processor stores the value during onNext, so refreshArticles reads the new
     * selection.
     */
    fun selectTopic(topic: TopicWithFilter) {
        selectedTopicSubject
            .onNext(
                if (topic.filterState == ActiveState.ACTIVE) None else Some(topic)
            )
        refreshArticles()
    }

}
