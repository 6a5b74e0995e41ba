/*
 * Keeps a local database of topics and the user's topic subscriptions in step with the remote API,
 * gated on login state. Each remote operation first takes one login value from the session
 * manager. When logged out, it completes or emits an empty list without calling the API. Fetches
 * write their results into the DAO as side effects, subscription changes update the DAO selection
 * flag around the API call, and the observe methods read live DAO streams. The user-topics fetch
 * sends a stored load date, and may save the server's Date header in shared preferences for later
 * requests.
 */
package app.repository

import android.content.Context
import android.content.SharedPreferences
import app.di.providers.ApiProvider
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import pinch.nrcnext.extensions.formatNetworkDate
import pinch.nrcnext.extensions.onSessionExpiredWith
import pinch.nrcnext.extensions.toColor
import pinch.nrcnext.model.api.NRCTopic
import pinch.nrcnext.model.content.TopicWithFilter
import pinch.nrcnext.model.content.TopicWithSubscribedState
import pinch.nrcnext.network.NRCApi
import pinch.nrcnext.room.NRCDatabase
import pinch.nrcnext.room.entity.TopicEntity
import retrofit2.HttpException
import java.util.Calendar
import java.util.Date

/**
 * Repository that provides methods to interact with subscriptions / topics
 */
class TopicsRepository(
        context: Context,
        apiDelegate : ApiProvider,
        private val database : NRCDatabase,
        private val userRepo: SessionManager
) {
    private val api by apiDelegate

    private val topicsDao by lazy { database.topicSubscriptionDao() }

    private val preferences by lazy {
        context.getSharedPreferences("NRCTopicsRepository.topicsLoadDate.pref",
                Context.MODE_PRIVATE)
    }

    /**
     * first(false) takes only the first emitted login value, or false if the stream completes
     * without one, so every caller acts on a one-time snapshot rather than following later
     * changes.
     */
    private fun observeLoggedIn(): Single<Boolean> = userRepo.observeLoggedIn().first(false)

    /**
     * Fetch all topics and save them in the database
     */
    fun fetchAllTopics(): Single<List<NRCTopic>> {
        return observeLoggedIn().flatMap { user ->
            if (!user) {
                return@flatMap Single.just(emptyList<NRCTopic>())
            } else {
                return@flatMap api.getAllTopics().onSessionExpiredWith(userRepo)
                        .doOnSuccess { topics ->
                            // Only cache the active topics
                            val activeTopics = topics.filter { it.isActive }
                            // Inactive topics are left out of the cache, but the list passed on to
                            // the subscriber is unfiltered and still contains them.
                            topicsDao.replaceTopicEntries(activeTopics.map { topic ->
                                topic.toTopic()
                            })
                        }
            }
        }
    }

    /**
     * Get the topic based on a topicId
     */
    fun getTopic(topicId: Long): Flowable<TopicWithSubscribedState> = topicsDao.observeTopic(topicId)

    fun observeTopics() : Flowable<Optional<List<TopicWithFilter>>>  {
        // Emits nothing until both sources have emitted once, then re-emits on any change to
        // either; when logged out it yields None even if the DAO still holds topic rows.
        return Flowable.combineLatest (
                userRepo.observeLoggedIn(),
                getSubscribedTopics(),
                BiFunction<Boolean, List<TopicWithFilter>, Optional<List<TopicWithFilter>>> { loggedIn, topics ->
                    if(loggedIn) {
                        Some(topics)
                    } else {
                        None
                    }
                }
        )
    }

    private fun getSubscribedTopics() : Flowable<List<TopicWithFilter>> {
        return topicsDao.observeAllTopics().map { topics -> topics.map { TopicWithFilter(it) } }
    }

    fun getSubscribedTopicIds(): Flowable<List<Long>> {
        // Consecutive identical id lists are dropped, so subscribers only see emissions where the
        // set of ids actually differs.
        return topicsDao.observeTopicIds().distinctUntilChanged()
    }

    fun getMyTopics(): Flowable<List<TopicWithSubscribedState>> {
        return topicsDao.getAllTopics()
    }

    /**
     * Remove all topics from the database on the io scheduler
     */
    fun deleteAllTopics(): Disposable = Schedulers.io().scheduleDirect { topicsDao.clearTopicEntries(); topicsDao.clearTopicSubscriptions() }

    /**
     * Subscribe to a topic, marking it as selected until the request fails
     */
    fun subscribeToTopic(topic: TopicWithSubscribedState): Completable {
        return observeLoggedIn().flatMapCompletable { loggedIn ->
            if(loggedIn) {
                // The topic is marked selected before the request runs; if the request fails,
                // doOnError clears the flag again and the error still reaches the subscriber.
                topicsDao.setTopicSelected(topic, true)
                api.setTopicSubscribed(topic.topic.id)
                        .onSessionExpiredWith(userRepo)
                        .doOnError { topicsDao.setTopicSelected(topic, false) }
            } else {
                Completable.complete()
            }
        }
    }

    /**
     * Subscribe or unsubscribe from a topic
     */
    fun updateSubscription(topic: TopicWithSubscribedState, oldValue: Boolean): Completable {
        return observeLoggedIn().flatMapCompletable { loggedIn ->
            if(loggedIn) {
                // oldValue is the state before the toggle. For example, oldValue = false sends a
                // subscribe request and, only after it completes, stores selected = true; a failed
                // request leaves the DAO untouched.
                val operation = if (oldValue) api.setTopicUnsubscribed(topic.topic.id) else api.setTopicSubscribed(topic.topic.id)
                val completable = operation.onSessionExpiredWith(userRepo)
                completable.doOnComplete { topicsDao.setTopicSelected(topic, !oldValue) }
            } else {
                Completable.complete()
            }
        }
    }

    /**
     * Toggle notifications
     */
    fun setNotifications(topic: TopicWithSubscribedState, push: Boolean, web: Boolean): Completable {
        return observeLoggedIn().flatMapCompletable { loggedIn ->
            if(loggedIn) {
                val topicId = topic.topic.id
                val pushCompletable = api.setTopicNotification(topicId, "push", push)
                val webCompletable = api.setTopicNotification(topicId, "web", web)
                // mergeArray runs both notification requests at once and completes only after both
                // complete; an error from either fails the whole Completable and skips the DAO
                // update.
                val completable = Completable.mergeArray(pushCompletable, webCompletable).onSessionExpiredWith(userRepo)
                completable.doOnComplete {
                    topicsDao.updateTopicSubscription(topicId, push, web)
                }
            } else {
                Completable.complete()
            }
        }
    }

    private fun getLoadDate(): Date {
        val lastLoadDate = Calendar.getInstance()
        val defaultDate = Calendar.getInstance() // Default to just the current date
        // When no date has been saved yet, the current time is used instead.
        lastLoadDate.timeInMillis = preferences.getLong(TopicsLoadDateKey, defaultDate.timeInMillis)
        return lastLoadDate.time
    }

    private fun cacheTopics(topics: List<NRCTopic>) {
        // Every topic returned by the user-topics endpoint is stored with subscribed = true.
        topicsDao.resetTopicSubscriptions(topics.map {  it.toTopic(true) })
    }

    private fun saveLoadDate(loadDate: Date) {
        preferences.edit()
                .putLong(TopicsLoadDateKey, loadDate.time)
                .apply()
    }

    /**
     * Fetch the current user's topics and save them to the database
     */
    fun fetchUserTopics(isFirstRequest: Boolean = true): Single<List<NRCTopic>> {
        return observeLoggedIn().flatMap { loggedIn ->
            if(!loggedIn) {
                Single.just(emptyList<NRCTopic>())
            } else {
                api.getUsersTopics(getLoadDate().formatNetworkDate())
                        .onSessionExpiredWith(userRepo)
                        .flatMap {
                            if (it.isSuccessful) {
                                // The server's Date header is stored only when isFirstRequest is
                                // true and the header parses; syncTopics passes false, so a sync
                                // never moves the saved load date. A null body is treated as an
                                // empty list.
                                if (isFirstRequest) it.headers().getDate("Date")?.let(::saveLoadDate)
                                Single.just(it.body() ?: emptyList<NRCTopic>())
                            } else {
                                // A non-successful response becomes an HttpException error, so
                                // cacheTopics is not called for it.
                                Single.error<List<NRCTopic>>(HttpException(it))
                            }
                        }.doOnSuccess { cacheTopics(it) }
            }
        }
    }

    /**
     * Fetches all topics and the user's topics remotely.
     */
    fun syncTopics(): Completable {
        val allTopics = fetchAllTopics()
        val userTopics = fetchUserTopics(isFirstRequest = false)
        // zip subscribes to both fetches and completes once both succeed; an error from either
        // fails the result. The lists themselves are discarded, since only their caching side
        // effects matter.
        return Singles.zip(allTopics, userTopics).ignoreElement()
    }

    /**
     * A missing updatedAt is replaced with the current time, and absent image or presentation data
     * becomes null fields in the entity.
     */
    private fun NRCTopic.toTopic(subscribed: Boolean = false) = TopicWithSubscribedState(
        TopicEntity(
                id, description, name, updatedAt?.time ?: System.currentTimeMillis(),
                image?.medium?.url, image?.medium?.width, image?.medium?.height,
                image?.small?.url, image?.small?.width, image?.small?.height,
                presentation?.overlayColor?.toColor(),
                presentation?.overlayOpacity,
                presentation?.textColor?.toColor(),
                unreadArticles
        ),
        subscribed, isPushNotificationActive, isWebNotificationActive
    )

    companion object {
        // Key under which saveLoadDate writes and getLoadDate reads the load date, stored in
        // milliseconds.
        private const val TopicsLoadDateKey = "NRCTopicsRepository.topicsLoadDate.key"
    }
}
