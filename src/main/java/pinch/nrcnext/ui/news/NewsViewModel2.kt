package pinch.nrcnext.ui.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import kotlin.math.min
import pinch.nrcnext.room.entity.NewsEntityWithFavoriteState
import pinch.nrcnext.ui.base.DeviceType
import app.resource.Resource
import app.resource.Status
import app.events.BaseViewModel
import app.repository.NewsRepository

/**
 * Items for one section come only from the observed feed. refresh() reports the network fetch
 * through status and does not set items itself.
 */
class NewsViewModel2(
        private val sectionLabel: String,
        sectionizeMode: DeviceType,
        private val newsRepo: NewsRepository
) : BaseViewModel() {

    private val itemsSource = MutableLiveData<Resource<NRCSectionedItems>>()
    val items: LiveData<Resource<NRCSectionedItems>> = itemsSource

    private val statusSource = MutableLiveData<Status>()
    val status: LiveData<Status> = statusSource

    /**
     * Start as already disposed, so dispose() can be called before any subscription exists.
     */
    private var itemsDisposable: Disposable = Disposables.disposed()
    private var refreshDisposable: Disposable = Disposables.disposed()

    init {
        loadItems(sectionizeMode)
    }

    override fun clearDisposables() {
        super.clearDisposables()

        itemsDisposable.dispose()
        refreshDisposable.dispose()
    }

    private fun loadItems(deviceType: DeviceType) {
        // The feed is observed before the fetch starts. Fetched data reaches the list only through
        // that feed.
        observeItems(deviceType)
        refresh()
    }

    private fun observeItems(deviceType: DeviceType) {
        itemsSource.value = Resource(Status.Idle)

        // itemsDisposable holds the only reference to this subscription, and clearDisposables
        // disposes it.
        itemsDisposable = newsRepo
                .observeFeedSection(sectionLabel)
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .map { items ->
                    buildSectionedItems(deviceType, items)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { sectionedItems ->
                    itemsSource.value = Resource(Status.Success, sectionedItems)
                }
    }

    /**
     * Constructs the sectioned list for the given [deviceType]
     *
     * If [deviceType] is [DeviceType.PHONE]:
     * - Creates the single list using portrait mode and sets to both the portrait and landscape values
     *
     * If [deviceType] is [DeviceType.TABLET]:
     * - Creates the portrait list using portrait mode
     * - Creates the landscape list using landscape mode
     *
     * @param deviceType [DeviceType] indicating the width of the view
     * @param items list of news items
     * @return [NRCSectionedItems] containing the sections' items
     */
    private fun buildSectionedItems(deviceType: DeviceType, items: List<NewsEntityWithFavoriteState>): NRCSectionedItems {
        return when (deviceType) {
            DeviceType.PHONE -> {
                // On phones the same list instance serves both orientations.
                val list = buildPortraitItems(items)
                NRCSectionedItems(list, list)
            }
            DeviceType.TABLET -> {
                val portraitList = buildPortraitItems(items)
                val landscapeList = buildLandscapeItems(items)
                NRCSectionedItems(portraitList, landscapeList)
            }
        }
    }

    /**
     * - The list gets sectionized. Each section except the first with its own [NRCNewsHeaderListItem].
     * - The header and the first item get added to the section list.
     * - The 2nd till the Nth items get added to the section list.
     * - The entries in each section list are added to the [NewsListItem] list.
     * @param items list of news items
     * @return [NewsListItem] list containing the sectionized items
     */
    private fun buildPortraitItems(items: List<NewsEntityWithFavoriteState>): List<NewsListItem> {
        // groupBy keeps the order in which each section first appears and the item order within
        // it. Items of one section are merged even if they are not adjacent. Empty input gives a
        // null first key and an empty list.
        val sectionizedItems = items.groupBy { it.article.sectionLabel }
        val firstSectionKey = sectionizedItems.entries.firstOrNull()?.key
        return sectionizedItems.entries.toList().flatMap {
            // Capacity leaves room for one header.
            val entries = ArrayList<NewsListItem>(1 + it.value.size)
            if (firstSectionKey != it.key) {
                entries.add(0, NRCNewsHeaderListItem(it.key))
            }
            // Only the first item of each section gets showPremiumLabel set to true.
            it.value.forEachIndexed { index, item ->
                entries.add(item.toArticleItem(index == 0))
            }
            return@flatMap entries
        }
    }

    /**
     * - The list gets sectionized. Each section except the first with its own [NRCNewsHeaderListItem].
     * - The first (up to) 3 items of a section get packaged in one [NRCMultiArticleListItem].
     * - The remaining items get added to the section list one by one.
     * @param items list of news items
     * @return [NewsListItem] list containing the sectionized items
     */
    private fun buildLandscapeItems(items: List<NewsEntityWithFavoriteState>): List<NewsListItem> {
        val sectionizedItems = items.groupBy { it.article.sectionLabel }
        val firstSectionKey = sectionizedItems.entries.firstOrNull()?.key
        return sectionizedItems.entries.toList().flatMap {
            val entries = ArrayList<NewsListItem>(1 + it.value.size)
            if (firstSectionKey != it.key) {
                entries.add(NRCNewsHeaderListItem(it.key))
            }

            // The first (up to) 3 items go into one MultiArticleListItem. A section of 5 gives one
            // group of 3 followed by 2 single items. A section of 2 gives one group of 2.
            val itemsToMax3 = it.value.toMutableList()
            var index = 0

            while (index < it.value.size) {
                // Runs only on the first pass, after which index is at least 1.
                if (index == 0) {
                    val amount = min(itemsToMax3.size - index, 3)
                    // Within the group, only its first item carries the premium label flag.
                    val slice = itemsToMax3.subList(index, index + amount).mapIndexed { mapIndex, item ->
                        item.toArticleItem(mapIndex == 0)
                    }
                    entries.add(NRCMultiArticleListItem(slice))
                    index += amount
                } else {
                    entries.add(itemsToMax3[index].toArticleItem())
                    index++
                }
            }
            return@flatMap entries
        }
    }

    /**
     * The arguments are positional and must follow the NRCArticleListItem constructor order.
     */
    private fun NewsEntityWithFavoriteState.toArticleItem(showPremiumLabel: Boolean = false): NRCArticleListItem {
        val articleEntity = this.article
        return NRCArticleListItem(
                articleEntity.articleId,
                articleEntity.sectionLabel,
                articleEntity.subtitle,
                articleEntity.headline,
                articleEntity.teaser,
                articleEntity.fullUrl,
                articleEntity.urn,
                articleEntity.imageUrl,
                articleEntity.imageWidth,
                articleEntity.imageHeight,
                this.isFavorite,
                showPremiumLabel,
                articleEntity.theme,
                articleEntity.podcastId,
                articleEntity.podcastDuration
                )
    }

    fun refresh() {
        statusSource.value = Status.Idle

        // Cancels any fetch still running, so only the latest call reports Success or Error.
        refreshDisposable.dispose()
        refreshDisposable = newsRepo
                .fetchSection(sectionLabel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { statusSource.value = Status.Success },
                        { err -> statusSource.value = Status.Error(err) }
                )
    }
}
