/*
 * Declares the device API's HTTP endpoints as Retrofit calls returning RxJava Singles, and builds
 * an implementation of them. Content fetches take a server path that is inserted unencoded.
 * Lookups, feeds, paywall, push subscription, purchase and entitlement calls use fixed routes.
 * create binds the base URL, the given OkHttpClient, the app's JSON converter and the RxJava2 call
 * adapter, so each call runs only when its Single is subscribed.
 */
package se.brinevo.api.gyarados

import okhttp3.OkHttpClient
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import se.brinevo.api.JsonParser
import se.brinevo.api.gyarados.model.article.StandardArticle
import se.brinevo.api.gyarados.model.article.items.AdditionalExits
import se.brinevo.api.gyarados.model.article.items.AppPaywall
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.feed.SelriRixArticles
import se.brinevo.api.gyarados.model.feed.TeamsResponse
import se.brinevo.api.gyarados.model.legalInfo.LegalInfo
import se.brinevo.api.gyarados.model.order.EntitlementsResponse
import se.brinevo.api.gyarados.model.order.PurchaseOrder
import se.brinevo.api.gyarados.model.order.PurchaseOrderResponse
import se.brinevo.api.gyarados.model.push.PushUserDocument
import se.brinevo.api.gyarados.model.section.StandardSection
import se.brinevo.api.gyarados.model.tag.TagPage
import io.reactivex.Single

interface DeviceApiService {

    @GET("/legalinfo")
    fun legalInfo(): Single<LegalInfo>

    /**
     * The three resolve methods share one route and differ only in which query parameter they
     * send: flashId, flotsamPath or articleUrl.
     */
    @GET("/resolve-type")
    fun resolveId(@Query("flashId") id: String): Single<Link>

    @GET("/resolve-type")
    fun resolveFlotsamPath(@Query("flotsamPath") flotsamPath: String): Single<Link>

    @GET("/resolve-type")
    fun resolveUrl(@Query("articleUrl") linkUrl: String): Single<Link>

    @GET("/sport-data/leagues")
    fun getTeamList(): Single<TeamsResponse>

    /**
     * Each tag becomes its own repeated tag query parameter; for example, tags a and b with limit
     * 5 give ?tag=a&tag=b&size=5.
     */
    @GET("/angle-tags-feed")
    fun getFeedByTags(
        @Query("tag") tags: List<String>,
        @Query("size") limit: Int
    ): Single<SelriRixArticles>

    @GET("/recommendations")
    fun getRecommendations(
        @Query("path") path: String,
        @Query("client_id") clientId: String
    ): Single<AdditionalExits>

    /**
     * With encoded = true, slashes and escapes in path are kept as given, so the caller must pass
     * an already-encoded path. The four {path} fetchers differ only in the response type they
     * parse.
     */
    @GET("{path}")
    fun fetchSection(
        @Path("path", encoded = true) path: String
    ): Single<StandardSection>

    @GET("{path}")
    fun fetchArticle(
        @Path("path", encoded = true) path: String
    ): Single<StandardArticle>

    @GET("{path}")
    fun fetchWebtvArticle(
        @Path("path", encoded = true) path: String
    ): Single<ArticleItem>

    @GET("{path}")
    fun fetchTagPage(
            @Path("path", encoded = true) path: String
    ): Single<TagPage>

    @GET("/app-paywall/{path}")
    fun getPaywall(
        @Path("path", encoded = true) path: String
    ): Single<AppPaywall>

    /**
     * Only the HTTP response is returned and no body is parsed, so callers check the status
     * themselves.
     */
    @POST("/user/push/subscribe")
    fun savePushUser(
        @Body pushUserDocument: PushUserDocument
    ): Single<Response<Void>>

    @POST("/user/play-store-order")
    fun postPurchaseToken(
        @Body purchaseOrder: PurchaseOrder
    ): Single<PurchaseOrderResponse>

    /**
     * The user token is sent as a query parameter, not as a header; logged out, none is sent.
     */
    @GET("/user/entitlements")
    fun getEntitlements(@Query("token") userToken: String?): Single<EntitlementsResponse>

    companion object {
        fun create(
            baseUrl: String,
            client: OkHttpClient,
            jsonParser: JsonParser
        ): DeviceApiService {
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(jsonParser.retrofitConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(DeviceApiService::class.java)
        }
    }
}
