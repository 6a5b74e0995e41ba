/*
 * Declares the backend's HTTP calls as a Retrofit interface. Request bodies and results are
 * converted by the converters the Retrofit instance is built with. Login takes two steps: an
 * acquire call posts a form and hands back the raw Response so its Location header can be read,
 * then getSession exchanges the resulting ticket for an NRCUserSession. Methods typed Single<T> or
 * Completable fail with an HttpException on a non-2xx status, while those typed
 * Single<Response<T>> succeed and leave the status to the caller. Completable calls discard any
 * response body.
 */
package pinch.nrcnext.network

import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.ResponseBody
import pinch.nrcnext.app.NRCDeviceId
import pinch.nrcnext.autodownload.NotificationIssueDataResponse
import pinch.nrcnext.model.api.NRCFavoriteIdRequest
import pinch.nrcnext.model.api.NRCFavoriteWithFolderPayload
import pinch.nrcnext.model.api.NRCFavouriteData
import pinch.nrcnext.model.api.NRCFeedResponse
import pinch.nrcnext.model.api.NRCFolderPayload
import pinch.nrcnext.model.api.NRCHistory
import pinch.nrcnext.model.api.NRCHistoryArticleId
import pinch.nrcnext.model.api.NRCHistoryWeek
import pinch.nrcnext.model.api.NRCIssue
import pinch.nrcnext.model.api.NRCMyArticle
import pinch.nrcnext.model.api.NRCNewsBlocksResponse
import pinch.nrcnext.model.api.NRCPurchaseRequest
import pinch.nrcnext.model.api.NRCServerStatus
import pinch.nrcnext.model.api.NRCTopic
import pinch.nrcnext.model.api.NRCUserSession
import pinch.nrcnext.model.api.NRCUserSettings
import pinch.nrcnext.model.api.NRCUserSettingsRequest
import pinch.nrcnext.model.api.NRCWelcomeData
import pinch.nrcnext.model.api.asset.NRCAsset
import pinch.nrcnext.model.api.search.CultureCategory
import pinch.nrcnext.model.api.search.NRCHitDTO
import pinch.nrcnext.model.api.search.SearchCategory
import pinch.nrcnext.model.api.search.TimeRange
import pinch.nrcnext.push.TokenRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The publisher's backend. Relative paths resolve against the publication's base URL; the @Url
 * methods take the absolute URLs the feed hands out.
 */
interface NRCApi {

    // Login (CAS REST): the ticket-granting ticket is the last path segment of the Location header

    @FormUrlEncoded
    @POST
    fun acquireTicketGrantingTicketWithCredentials(
        @Url ticketUrl: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): Single<Response<ResponseBody>>

    /**
     * Same form post as the credentials variant, with a Google id token in place of username and
     * password.
     */
    @FormUrlEncoded
    @POST
    fun acquireTicketGrantingTicketWithGoogleIdToken(
        @Url ticketUrl: String,
        @Field("id_token") idToken: String
    ): Single<Response<ResponseBody>>

    /**
     * This is the second login step: the ticket read from either acquire call goes out as the tgt
     * query parameter.
     */
    @GET
    fun getSession(@Url sessionUrl: String, @Query("tgt") ticketGrantingTicket: String): Single<NRCUserSession>

    // User settings

    @GET("user/settings")
    fun getUserSettings(): Single<NRCUserSettings>

    /**
     * The reply body is parsed into NRCUserSettings rather than discarded.
     */
    @PUT("user/settings")
    fun updateUserSettings(@Body request: NRCUserSettingsRequest): Single<NRCUserSettings>

    // Feed and issues

    @GET("feeds/feed.json")
    fun getFeed(@Query("device_id") deviceId: NRCDeviceId): Single<NRCFeedResponse>

    /**
     * Year and month go out as plain integers, and their range is not checked here.
     */
    @GET("feeds/issues")
    fun getIssuesForMonth(
        @Query("device_id") deviceId: NRCDeviceId,
        @Query("year") year: Int,
        @Query("month") month: Int
    ): Single<List<NRCIssue>>

    /**
     * Takes an absolute asset URL and parses the body as NRCAsset.
     */
    @GET
    fun getAsset(@Url assetUrl: String): Single<NRCAsset>

    /**
     * Takes the same kind of absolute URL as getAsset, but parses the body into the notification's
     * response type.
     */
    @GET
    fun getAssetFromNotification(@Url assetUrl: String): Single<NotificationIssueDataResponse>

    /**
     * Retrofit URL-encodes both values before placing them in the path, so a slash in either stays
     * inside its own segment.
     */
    @POST("issues/{publication}/{date}/opened")
    fun issueOpened(@Path("publication") publication: String, @Path("date") date: String): Completable

    /**
     * The device id goes in the query string and the purchase in the body of the same POST.
     */
    @POST
    fun sendInAppPurchase(
        @Url purchaseUrl: String,
        @Query("device_id") deviceId: NRCDeviceId,
        @Body request: NRCPurchaseRequest
    ): Completable

    @GET
    fun getServerStatus(@Url statusUrl: String): Single<NRCServerStatus>

    /**
     * Screen height and width go out as query parameters on the absolute splash URL.
     */
    @GET
    fun getWelcomePageData(
        @Url splashUrl: String,
        @Query("height") screenHeight: Int,
        @Query("width") screenWidth: Int
    ): Single<NRCWelcomeData>

    // News

    @GET
    fun getLiveNews(@Url href: String): Single<NRCNewsBlocksResponse>

    // My articles and topics

    @GET("user/articles")
    fun getArticles(
        @Query("topic_ids") topicIds: Set<Long>?,
        @Query("page_size") pageSize: Int,
        @Query("page") page: Int
    ): Single<List<NRCMyArticle>>

    @GET("topics")
    fun getAllTopics(): Single<List<NRCTopic>>

    /**
     * Typed as Response, so a non-2xx reply arrives as a value whose status and headers the caller
     * inspects, not as an error.
     */
    @GET("user/topics")
    fun getUsersTopics(@Query("since") since: String): Single<Response<List<NRCTopic>>>

    /**
     * Subscribing and unsubscribing share this path and differ only in the HTTP method.
     */
    @PUT("user/topics/{id}")
    fun setTopicSubscribed(@Path("id") topicId: Long): Completable

    @DELETE("user/topics/{id}")
    fun setTopicUnsubscribed(@Path("id") topicId: Long): Completable

    /**
     * The channel is a path segment, and enabled goes out as the text true or false.
     */
    @PUT("user/topics/{id}/notifications/{channel}")
    fun setTopicNotification(
        @Path("id") topicId: Long,
        @Path("channel") channel: String,
        @Query("enabled") enabled: Boolean
    ): Completable

    // History

    @GET("user/history")
    fun getHistory(
        @Query("page_size") pageSize: Int,
        @Query("page") page: Int,
        @Query("from") from: Int?,
        @Query("to") to: Int?
    ): Single<List<NRCHistory>>

    /**
     * The article id travels as the request body, not in the path.
     */
    @POST("user/history")
    fun addHistoryItem(@Body articleId: NRCHistoryArticleId): Completable

    /**
     * Carries no id, body or query, so it addresses the history path as a whole.
     */
    @DELETE("user/history")
    fun removeHistory(): Completable

    @GET("user/history/weeks")
    fun getHistoryWeeks(): Single<List<NRCHistoryWeek>>

    // Favourites and folders

    @GET("user/favorites")
    fun getFavorites(@Query("page_size") pageSize: Int, @Query("offset") offset: Int): Single<NRCFavouriteData>

    /**
     * Parsed into a Set, so an id listed twice in the reply appears once.
     */
    @GET("user/favorites/ids")
    fun getFavoriteIds(): Single<Set<Long>>

    @POST("user/favorites")
    fun addFavorites(@Body request: NRCFavoriteIdRequest): Completable

    @HTTP(method = "DELETE", path = "user/favorites", hasBody = true)
    fun deleteFavorites(@Body request: NRCFavoriteIdRequest): Completable

    /**
     * Creating, deleting and updating a folder all send the same NRCFolderPayload type.
     */
    @POST("user/folders")
    fun createFolder(@Body folder: NRCFolderPayload): Completable

    @HTTP(method = "DELETE", path = "user/folders", hasBody = true)
    fun deleteFolder(@Body folder: NRCFolderPayload): Completable

    @PUT("user/folders")
    fun updateFolder(@Body folder: NRCFolderPayload): Completable

    /**
     * Adding a favourite to a folder and removing it send the same payload shape; removal uses a
     * DELETE that carries a body.
     */
    @POST("user/folders/favorites")
    fun addFavouriteToTag(@Body payload: NRCFavoriteWithFolderPayload): Completable

    @HTTP(method = "DELETE", path = "user/folders/favorites", hasBody = true)
    fun removeFavouriteFromTag(@Body payload: NRCFavoriteWithFolderPayload): Completable

    // Search

    @GET("search")
    fun search(
        @Query("q") query: String,
        @Query("from") fromIndex: Int,
        @Query("category") category: SearchCategory? = SearchCategory.ARTICLES,
        @Query("range") timeRange: TimeRange?,
        @Query("culture") cultureCategory: CultureCategory? = null,
        @Query("ids") ids: String? = null
    ): Single<List<NRCHitDTO>>

    @GET("search/popular")
    fun getPopularSearchQueries(): Single<List<String>>

    /**
     * The reply is parsed as one String by the configured converter.
     */
    @GET("search/suggest")
    fun getTermSuggestion(@Query("q") query: String): Single<String>

    // Push

    @POST("push/token")
    fun setFcmToken(@Body request: TokenRequest): Completable

    @HTTP(method = "DELETE", path = "push/token", hasBody = true)
    fun deleteFcmToken(@Body request: TokenRequest): Completable
}
