/*
 * Loads the feed sections of one category as soon as the model is built. It exposes them as
 * LiveData wrapped in a Resource that carries a success or error status. The repository stream is
 * observed on the main thread, so values can be set directly, and the subscription is passed to
 * addDisposable.
 */
package pinch.nrcnext.ui.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.events.BaseViewModel
import app.repository.IssueFeedRepository
import app.resource.Resource
import app.resource.Status
import io.reactivex.android.schedulers.AndroidSchedulers
import pinch.nrcnext.model.api.NRCFeedSection

class NewsViewModel(
    private val sectionType: NewsCategory,
    private val feedRepo: IssueFeedRepository
) : BaseViewModel() {

    private val mutableSections = MutableLiveData<Resource<List<NRCFeedSection>>>()

    init {
        loadFeeds()
    }

    val sections: LiveData<Resource<List<NRCFeedSection>>>
        get() = mutableSections

    private fun loadFeeds() {
        val feedsSubscription = feedRepo.observeSections(sectionType)
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ sections ->
                mutableSections.value = Resource(Status.Success, sections)
            }, { throwable ->
                mutableSections.value = Resource(Status.Error(throwable))
            })
        addDisposable(feedsSubscription)
    }
}
