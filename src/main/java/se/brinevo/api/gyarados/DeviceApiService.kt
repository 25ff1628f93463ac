package se.brinevo.api.gyarados

import okhttp3.OkHttpClient
import rd.h_2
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
import t8.m_2

interface DeviceApiService {

    @GET("/legalinfo")
    fun legalInfo(): m_2<LegalInfo>

    /**
     * The three resolve calls share one endpoint and differ only in which query parameter carries
     * the input.
     */
    @GET("/resolve-type")
    fun resolveId(@Query("flashId") id: String): m_2<Link>

    @GET("/resolve-type")
    fun resolveFlotsamPath(@Query("flotsamPath") flotsamPath: String): m_2<Link>

    @GET("/resolve-type")
    fun resolveUrl(@Query("articleUrl") linkUrl: String): m_2<Link>

    @GET("/sport-data/leagues")
    fun getTeamList(): m_2<TeamsResponse>

    /**
     * Each tag becomes a repeated query parameter. For example, tags a and b with limit 5 give
     * ?tag=a&tag=b&size=5.
     */
    @GET("/angle-tags-feed")
    fun getFeedByTags(
        @Query("tag") tags: List<String>,
        @Query("size") limit: Int
    ): m_2<SelriRixArticles>

    @GET("/recommendations")
    fun getRecommendations(
        @Query("path") path: String,
        @Query("client_id") clientId: String
    ): m_2<AdditionalExits>

    /**
     * The path is inserted without encoding, so slashes stay literal and callers pass an
     * already-encoded path. The four calls on this template differ only in the body type they
     * parse.
     */
    @GET("{path}")
    fun fetchSection(
        @Path("path", encoded = true) path: String
    ): m_2<StandardSection>

    @GET("{path}")
    fun fetchArticle(
        @Path("path", encoded = true) path: String
    ): m_2<StandardArticle>

    @GET("{path}")
    fun fetchWebtvArticle(
        @Path("path", encoded = true) path: String
    ): m_2<ArticleItem>

    @GET("{path}")
    fun fetchTagPage(
            @Path("path", encoded = true) path: String
    ): m_2<TagPage>

    /**
     * Slashes in the path stay literal after the /app-paywall/ prefix.
     */
    @GET("/app-paywall/{path}")
    fun getPaywall(
        @Path("path", encoded = true) path: String
    ): m_2<AppPaywall>

    /**
     * Response<Void> exposes the status and headers without parsing a body.
     */
    @POST("/user/push/subscribe")
    fun savePushUser(
        @Body pushUserDocument: PushUserDocument
    ): m_2<Response<Void>>

    @POST("/user/play-store-order")
    fun postPurchaseToken(
        @Body purchaseOrder: PurchaseOrder
    ): m_2<PurchaseOrderResponse>

    /**
     * The user token is sent as a query parameter, not as a header.
     */
    @GET("/user/entitlements")
    fun getEntitlements(@Query("token") userToken: String): m_2<EntitlementsResponse>

    companion object {
        fun create(
            baseUrl: String,
            client: OkHttpClient,
            jsonParser: JsonParser
        ): DeviceApiService {
            // Retrofit requires baseUrl to end with "/". Paths starting with "/" resolve from the
            // host root and drop any path in baseUrl.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(jsonParser.retrofitConverterFactory)
                .addCallAdapterFactory(h_2.d())
                .client(client)
                .build()
                .create(DeviceApiService::class.java)
        }
    }
}
