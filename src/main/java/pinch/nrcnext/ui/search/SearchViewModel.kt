/*
 * Holds the search screen's state in LiveData and derives three outputs from it: a combined result
 * list with category headers inserted, the header list with the user's selection marked, and a
 * paged list for the selected category. The query and date filter feed the combined search. Review
 * type, category, date, query and ratings together rebuild the paged source whenever any of them
 * changes. Each search or suggestion request is disposed when a newer one starts, so only the
 * latest answer lands. Callers change state through search, the select methods and clearFilters,
 * and observe the results through the getters.
 */
package pinch.nrcnext.ui.search

import androidx.annotation.IdRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.events.BaseViewModel
import app.events.SingleEvent
import app.repository.FavoriteRepository
import app.repository.SearchRepository
import app.resource.Resource
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import com.twipemobile.nrcnext.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlin.reflect.KClass
import pinch.nrcnext.extensions.combineLatest
import pinch.nrcnext.extensions.debounce
import pinch.nrcnext.extensions.distinctUntilChanged
import pinch.nrcnext.extensions.map
import pinch.nrcnext.extensions.switchMap
import pinch.nrcnext.model.api.search.CultureCategory
import pinch.nrcnext.model.api.search.TimeRange
import pinch.nrcnext.ui.news.options.DialogPositioning
import pinch.nrcnext.ui.news.options.OptionsDialogArguments
import pinch.nrcnext.ui.search.result.SearchCategory
import pinch.nrcnext.ui.search.result.SearchItem
import pinch.nrcnext.ui.search.result.SearchResultType
import pinch.nrcnext.ui.search.result.SearchSuggestion

class SearchViewModel(
    private val searchRepository: SearchRepository,
    private val favoritesRepository: FavoriteRepository
): BaseViewModel() {

    /**
     * Supplies the popular queries shown in place of results while the term is blank.
     */
    private fun recentSearches(): Single<List<SearchSuggestion>> {
        return searchRepository.getPopularSearchQueries()
    }

    /**
     * Disposing the previous request first means a slow reply for an older term cannot overwrite
     * the title. A failure clears the title to null.
     */
    private fun loadSuggestions(term: String) {
        suggestionDisposable.dispose()
        val observable = searchRepository.suggestTerm(term)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addDisposable(
            observable.subscribeBy(
                onError = {
                    title.value = null
                },
                onSuccess = { result ->
                    title.value = result
                }
            ).also { suggestionDisposable = it }
        )
    }

    /**
     * Holds only the header items taken from the combined results. It is read while initialising
     * categoryItems, so searchItems must be declared above that property.
     */
    private fun articleItems(): LiveData<Resource<List<SearchCategory>>> = searchItems.map(CategoryItemFilter)

    private val searchTerm = MutableLiveData<String>()

    private val dateFilter = MutableLiveData<Optional<TimeRange>>(None)
    private val category = MutableLiveData<Optional<SearchCategory>>(None)
    private val reviewType = MutableLiveData<Optional<CultureCategory>>(None)
    private val ratings = MutableLiveData<Set<Int>>(emptySet())
    private val searchResults = MutableLiveData<Resource<out List<SearchItem>>>()
    /**
     * Both start as already disposed, so the first dispose call in searchWith or loadSuggestions
     * does nothing harmful.
     */
    private var searchDisposable: Disposable = Disposables.disposed()
    private var suggestionDisposable: Disposable = Disposables.disposed()

    /**
     * Every emission hands back the same searchResults LiveData. The real work is the searchWith
     * side effect, which later posts into it. Term changes pass distinctUntilChanged and
     * debounce(300) before being combined with the date filter, so each new term or date choice
     * starts a fresh request.
     */
    private val searchItems: LiveData<Resource<out List<SearchItem>>> =
        searchTerm
            .distinctUntilChanged()
            .debounce(300)
            .combineLatest(dateFilter)
            .switchMap { (text, option) ->
                searchResults.also {
                    searchWith(text, option.toNullable())
                }
            }

    // Inserts a category header wherever the type of the result items changes
    private fun addSectionHeaders(items: List<SearchItem>): List<SearchItem> {
        // Collects the index where each run of same-class items begins. For classes [A, A, C, A]
        // the fold starts from null and records 0, 2 and 3, so a class that appears again later
        // gets a second header.
        val firstIndices = mutableListOf<Int>().apply {
            items.foldIndexed(null as KClass<out SearchItem>?) { index, accumulator: KClass<out SearchItem>?, element ->
                if (element::class != accumulator) {
                    add(index)
                }
                element::class
            }
        }

        return items.toMutableList().apply {
            // Inserting from the last index backwards keeps the earlier indices valid. For [0, 2,
            // 3] the result is [H0, A, A, H2, C, H3, A], where each header id is its index in the
            // input list. An empty input gets no headers.
            firstIndices.asReversed().forEach { index ->
                val type = SearchResultType.of(items[index])
                add(index, SearchCategory(index.toLong(), type))
            }
        }
    }

    private fun searchWith(searchTerm: String?, filter: TimeRange?) {
        // Cancels any request still running and shows the empty state until the new answer
        // arrives.
        searchDisposable.dispose()
        searchResults.value = Resource.empty()
        // A null or blank term drops the category selection and shows popular queries, ignoring
        // the date filter.
        val o = if (searchTerm.isNullOrBlank()) {
            this.category.value = None
            recentSearches()
        } else {
            searchRequest(searchTerm, filter)
        }
        // map sits before observeOn, so header insertion runs on the io thread. onErrorReturn
        // turns failures into an error Resource, so the subscriber needs no error handler.
        val observable = o
            .subscribeOn(Schedulers.io())
            .map { Resource.success(addSectionHeaders(it)) }
            .onErrorReturn(ErrorMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { resource ->
                searchResults.value = resource
            }
        // Kept here so the next search can cancel it, and also registered through addDisposable.
        searchDisposable = observable
        addDisposable(observable)
    }

    private fun searchRequest(searchTerm: String, filter: TimeRange?): Single<List<SearchItem>> {
        return searchRepository.searchAll(searchTerm, timeRange = filter)
    }

    /**
     * Emits again when either the headers or the selected category change.
     */
    private val categoryItems: LiveData<Resource<List<SearchCategory>>> =
        articleItems().combineLatest(category).map(SelectionMapper)

    /**
     * Pages of 8 items, without placeholders for rows not yet loaded.
     */
    private val pagedListConfig = PagedList.Config.Builder()
        .setPageSize(8)
        .setEnablePlaceholders(false)
        .build()

    /**
     * Any change to the five inputs builds a new data source factory and a new LiveData of paged
     * results. With no category selected it pages articles, using a header with id 0. Only review
     * searches receive the review type and ratings. A header of any type other than article,
     * column or review throws IllegalArgumentException when a page is requested.
     */
    private val pagedItems: LiveData<PagedList<SearchItem>> =
        reviewType
            .combineLatest(category)
            .combineLatest(dateFilter)
            .combineLatest(searchTerm)
            .combineLatest(ratings)
            .map(StateMapper)
            .switchMap { (reviewTypeOptional, selectedCategoryOptional, dateRangeOptional, query, ratings) ->
                val category = selectedCategoryOptional.toNullable() ?: SearchCategory(0L, SearchResultType.Article)
                val dateRange = dateRangeOptional.toNullable()
                val reviewType = reviewTypeOptional.toNullable()
                val factory = SearchDataSourceFactory(category) { page ->
                    when(category.type) {
                        SearchResultType.Article -> searchRepository.searchArticles(query, page, dateRange)
                        SearchResultType.Column -> searchRepository.searchColumns(query, page, dateRange)
                        SearchResultType.Review -> searchRepository.searchReviews(query, page, dateRange, reviewType, ratings)
                        else -> throw IllegalArgumentException("No corresponding request for category type ${category.type}")
                    }
                }
                LivePagedListBuilder(factory, pagedListConfig).build()
            }

    /**
     * Map filter values to the view ids of their options; the select methods scan these maps by
     * value to convert view ids back into filter values.
     */
    private val dateOptionIds = mapOf(
        TimeRange.LAST_WEEK to R.id.minDateOptionLastWeek,
        TimeRange.LAST_MONTH to R.id.minDateOptionLastMonth,
        TimeRange.LAST_YEAR to R.id.minDateOptionLastYear
    )

    private val reviewTypeIds = mapOf(
        CultureCategory.BOOKS to R.id.optionReviewTypeBooks,
        CultureCategory.FILMS to R.id.optionReviewTypeFilms,
        CultureCategory.ART to R.id.optionReviewTypeArt,
        CultureCategory.COMICS to R.id.optionReviewTypeComics
    )

    private val ratingIds = mapOf(
        1 to R.id.checkBoxFilter1Star,
        2 to R.id.checkBoxFilter2Stars,
        3 to R.id.checkBoxFilter3Stars,
        4 to R.id.checkBoxFilter4Stars,
        5 to R.id.checkBoxFilter5Stars
    )

    private val title = MutableLiveData<String>()
    private val optionsEvent = MutableLiveData<SingleEvent<OptionsDialogArguments>>()

    /**
     * Must stay below all property initialisers. It calls loadSuggestions, which uses title and
     * suggestionDisposable, and it reads pagedItems, and Kotlin runs initialisers in declaration
     * order.
     */
    init {
        search("")
    }

    /**
     * Throws IllegalStateException if a stored rating has no checkbox, that is, if it falls
     * outside 1 to 5. No ratings yields an empty set.
     */
    val ratingViewIds: Set<Int> get() {
        val ratings = this.ratings.value?.let { ratings ->
            ratings.map { rating ->
                ratingIds[rating] ?: throw IllegalStateException("No view for rating option $rating")
            }
        } ?: emptyList()
        return ratings.toSet()
    }

    val reviewTypeViewId: Int? get() = reviewType.value?.toNullable()?.let { reviewTypeIds[it] }

    fun getTitleText(): String? = getTitleLiveData().value

    fun getTitleLiveData(): LiveData<String> = title

    /**
     * A successful favorite lookup means the item is a favorite, and any error maps to false. The
     * dialog arguments carry the current term as a source string prefixed with "search-".
     */
    fun showItemOptions(item: SearchItem, dialogPositioning: DialogPositioning) {
        val observable = favoritesRepository.getFavorite(item.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(AlwaysTrueMapper)
            .onErrorReturnItem(false)
        addDisposable(
            observable.subscribeBy { isFavorite ->
                val arguments = OptionsDialogArguments(item.id, "search-${searchTerm.value}", isFavorite, dialogPositioning)
                optionsEvent.value = SingleEvent(arguments)
            }
        )
    }

    /**
     * Setting the term feeds both searchItems and pagedItems. Invalidating the current paged
     * source makes it reload, and suggestions for the term are requested on every call.
     */
    fun search(term: String) {
        this.searchTerm.value = term

        pagedItems.value?.dataSource?.invalidate()

        loadSuggestions(term)
    }

    /**
     * Acts as a toggle: choosing the category already selected, or null, clears the selection,
     * while any other category becomes the selection.
     */
    fun selectCategory(category: SearchCategory?) {
        val currentSelection = this.category.value?.toNullable()
        this.category.value =
            if (category != null && currentSelection != category) Some(category) else None
    }

    fun selectDateFilter(@IdRes viewId: Int?) {
        // A null or unknown view id finds no entry and clears the date filter.
        val timeRange = dateOptionIds.entries.find { option -> option.value == viewId }?.key
        dateFilter.value = timeRange.toOptional()
    }

    fun setRatingFilter(value: Set<Int>) {
        // The values are checkbox view ids, turned back into star counts; for example, the 3-stars
        // checkbox id gives 3. An id not in ratingIds makes first throw NoSuchElementException.
        val mapped = value.map { userRating ->
            ratingIds.entries.first { option -> option.value == userRating }.key
        }
        ratings.value = mapped.toSet()
    }

    fun selectReviewType(@IdRes viewId: Int?) {
        val type = reviewTypeIds.entries.find { option -> option.value == viewId }?.key
        // A null or unknown view id clears the review type.
        reviewType.value = type.toOptional()
    }

    /**
     * Leaves the selected category and the query untouched.
     */
    fun clearFilters() {
        dateFilter.value = None
        ratings.value = emptySet()
        reviewType.value = None
    }

    fun getCategoryItems(): LiveData<Resource<List<SearchCategory>>> = categoryItems

    fun getSearchItems(): LiveData<Resource<out List<SearchItem>>> = searchItems

    /**
     * Each call builds a new derived LiveData chain rather than returning a shared one.
     */
    fun hasActiveFilters(): LiveData<Boolean> {
        return dateFilter
            .combineLatest(reviewType)
            .combineLatest(ratings)
            .map(FilterActivePredicate)
    }

    fun getOptionsEventLiveData(): LiveData<SingleEvent<OptionsDialogArguments>> = optionsEvent

    fun getPagedItems(): LiveData<PagedList<SearchItem>> = pagedItems

    fun getCategory(): LiveData<Optional<SearchCategory>> = category

    val dateFilterId: Int? get() = dateFilter.value?.toNullable()?.let { dateOptionIds[it] }
}
