/*
 * Runs search queries against the remote API, turns each hit into a result object for the UI, and
 * stores each batch of hits in the local news table under a label built from the query. Each
 * search method passes the API's Single through mapToSources, which drops the hit wrappers, and
 * then through cacheSources, which writes the rows when the call succeeds. The sources are then
 * mapped to article, column or review results, with image maps from buildImageVariations.
 * searchAll zips the three searches, so it emits only after all three succeed and fails if any one
 * fails.
 */
package app.repository

import app.di.providers.ApiProvider
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import pinch.nrcnext.model.api.search.CultureCategory
import pinch.nrcnext.model.api.search.NRCHitDTO
import pinch.nrcnext.model.api.search.NRCSourceDTO
import pinch.nrcnext.model.api.search.SearchCategory
import pinch.nrcnext.model.api.search.TimeRange
import pinch.nrcnext.network.NRCApi
import pinch.nrcnext.room.dao.CategoryDao
import pinch.nrcnext.room.entity.NewsEntity
import pinch.nrcnext.ui.search.result.ArticleResult
import pinch.nrcnext.ui.search.result.ColumnResult
import pinch.nrcnext.ui.search.result.ReviewResult
import pinch.nrcnext.ui.search.result.SearchItem
import pinch.nrcnext.ui.search.result.SearchSuggestion

public class SearchRepository(
    apiDelegate: ApiProvider,
    private val newsDao: CategoryDao,
    ) {

    /**
     * Each read goes through the delegate's getValue, so the provider decides which API instance
     * every call uses.
     */
    private val api: NRCApi by apiDelegate



    /**
     * Uses only the first image and maps each variation's width to its URL; for widths 320 and 640
     * the result is {320: url320, 640: url640, Int.MAX_VALUE: original}. Returns null when there
     * is no image or it has no variations, and a repeated width keeps the last URL.
     */
    private fun buildImageVariations(it: NRCSourceDTO): Map<Int, String>? {
        val image = it.images.firstOrNull()
        val variants = image?.variations?.associate { variation -> variation.width to variation.url }?.toMutableMap()

        // The original image is stored under the largest possible key
        if (image != null && variants != null) {
            variants[Int.MAX_VALUE] = image.url
        }
        return variants
    }

    /**
     * Keeps the API's hit order, so a source's list position is the index that cacheSources
     * stores.
     */
    private fun mapToSources(items: Single<List<NRCHitDTO>>) = items.map { hits -> hits.map { it.source } }

    /**
     * The write runs in doOnSuccess, before the downstream map sees the list. A failed API call
     * skips it, and an exception thrown by the DAO turns the returned Single into an error.
     */
    private fun cacheSources(
        sources: Single<List<NRCSourceDTO>>,
        query: String
    ): Single<List<NRCSourceDTO>> {
        // For the query "cats" this is "search-cats"; articles, columns and reviews for the same
        // query all use this one label.
        val sectionId = "search-$query"
        // An empty result still reaches replaceSectionNews with an empty list, and indexInSection
        // records each item's position in this batch.
        return sources.doOnSuccess { articles ->
            newsDao.replaceSectionNews(sectionId, articles.mapIndexed { index, article ->
                // Search rows belong to no feed section (sectionType NULL for the foreign key).
                NewsEntity(sectionType = null, sectionLabel = sectionId,
                        articleId = article.articleId,
                        published = article.publishedAt.time,
                        articleType = article.articleType,
                        subtitle = article.label ?: "",
                        headline = article.headline,
                        teaser = null, urn = null, imageUrl = null, imageWidth = null, imageHeight = null,
                        indexInSection = index, theme = null, podcastId = null, podcastDuration = null,
                        fullUrl = article.url)
            })
        }
    }

    public fun getPopularSearchQueries(): Single<List<SearchSuggestion>> {
        // Ids come from list positions, so ["a", "b"] become suggestions 0 and 1.
        return api.getPopularSearchQueries().map { it.mapIndexed { index, s -> SearchSuggestion(index.toLong(), s) } }
    }

    public fun suggestTerm(query: String): Single<String> = api.getTermSuggestion(query)

    /**
     * The same from offset and time range go to all three searches. The combined list is all
     * articles, then columns, then reviews, and a category with no hits adds nothing.
     */
    public fun searchAll(
        query: String,
        from: Int = 0,
        timeRange: TimeRange?
    ): Single<List<SearchItem>> = Singles.zip(
            searchArticles(query, from, timeRange),
            searchColumns(query, from, timeRange),
            searchReviews(query, from, timeRange)
    ) { articles, columns, reviews -> articles + columns + reviews }

    /**
     * Sends no category to the API, unlike searchColumns and searchReviews.
     */
    public fun searchArticles(
        query: String,
        from: Int,
        timeRange: TimeRange?
    ): Single<List<ArticleResult>> =
            cacheSources(mapToSources(api.search(query,
                                                 fromIndex = from,
                                                 timeRange = timeRange)), query)
                    .map {
                        // A null label becomes an empty string; the other fields are copied from
                        // the source unchanged.
                        it.map { article ->
                            ArticleResult(id = article.articleId,
                                          title = article.headline,
                                          url = article.url,
                                          images = buildImageVariations(article),
                                          label = article.label ?: "",
                                          authors = article.authors,
                                          date = article.publishedAt)
                        }
                    }

    /**
     * Same flow as searchArticles, except that SearchCategory.COLUMN is sent and the items are
     * wrapped as ColumnResult.
     */
    public fun searchColumns(
        query: String,
        from: Int,
        timeRange: TimeRange?
    ): Single<List<ColumnResult>> =
            cacheSources(mapToSources(api.search(query,
                                                 fromIndex = from,
                                                 category = SearchCategory.COLUMN,
                                                 timeRange = timeRange)), query)
                    .map {
                        it.map { article ->
                            ColumnResult(id = article.articleId,
                                         title = article.headline,
                                         url = article.url,
                                         images = buildImageVariations(article),
                                         label = article.label ?: "",
                                         authors = article.authors,
                                         date = article.publishedAt)
                        }
                    }

    /**
     * Sends SearchCategory.REVIEW plus optional culture category and id filters. The ids are
     * joined with commas, so {3, 7} becomes "3,7"; null stays null, and an empty set becomes an
     * empty string.
     */
    public fun searchReviews(
        query: String,
        from: Int = 0,
        timeRange: TimeRange?,
        cultureCategory: CultureCategory? = null,
        ids: Set<Int>? = null
    ): Single<List<ReviewResult>> =
            cacheSources(mapToSources(api.search(query,
                                                 fromIndex = from,
                                                 category = SearchCategory.REVIEW,
                                                 timeRange = timeRange,
                                                 cultureCategory = cultureCategory,
                                                 ids = ids?.joinToString(","))), query)
                    .map {
                        // Reviews also carry the source's balls value as their rating.
                        it.map { article ->
                            ReviewResult(id = article.articleId,
                                         title = article.headline,
                                         url = article.url,
                                         images = buildImageVariations(article),
                                         label = article.label ?: "",
                                         authors = article.authors,
                                         date = article.publishedAt,
                                         rating = article.balls)
                        }
                    }

}
