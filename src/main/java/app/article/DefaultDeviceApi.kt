/*
 * Implements ContentApi on top of DeviceApiService, and most calls reduce a URL to its path before
 * passing it straight through as an RxJava Single. Video lookups turn a LinkTarget into a URL,
 * fetch the web-TV article and convert it to player data. Paywall and web-TV fetches handle an
 * HTTP 401 by waiting on the navigator's bipState, resetting the navigator, then fetching once
 * more. Purchase orders go through a suspend function that builds a Receipt and a PurchaseOrder
 * and awaits the service's Single.
 */
package app.article

import android.net.Uri
import app.bip.BipNavigator
import app.billing.SubscriptionDetails
import app.extensions.toVideoPlayerData
import app.video.VideoContent
import com.android.billingclient.api.Purchase
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import retrofit2.HttpException
import retrofit2.Response
import se.brinevo.api.gyarados.DeviceApiService
import se.brinevo.api.gyarados.model.article.StandardArticle
import se.brinevo.api.gyarados.model.article.items.AdditionalExits
import se.brinevo.api.gyarados.model.article.items.AppPaywall
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.article.items.PaywallOrderInfo
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.WebTvArticle
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.feed.SelriRixArticles
import se.brinevo.api.gyarados.model.feed.TeamsResponse
import se.brinevo.api.gyarados.model.legalInfo.LegalInfo
import se.brinevo.api.gyarados.model.order.EntitlementsResponse
import se.brinevo.api.gyarados.model.order.PurchaseOrder
import se.brinevo.api.gyarados.model.order.PurchaseOrderResponse
import se.brinevo.api.gyarados.model.order.Receipt
import se.brinevo.api.gyarados.model.push.PushUserDocument
import se.brinevo.api.gyarados.model.section.StandardSection
import se.brinevo.api.gyarados.model.tag.TagPage

class DefaultDeviceApi(private val deviceApiService: DeviceApiService) : ContentApi {

    /**
     * Only the URL's path is sent, because toPath drops the host and the query.
     */
    override fun getArticle(url: String): Single<StandardArticle> =
            deviceApiService.fetchArticle(url.toPath())

    /**
     * A LinkUrl is used as is, and a Path is first resolved to a Link. The URL is then reduced to
     * its path and the article is fetched, with one retry on 401, before being converted.
     * LinkTarget is sealed, so the when covers both variants without an else.
     */
    override fun getSearchResults(videoResource: LinkTarget, videoContext: String, videoTypes: List<String>?, bipSessionManager: BipNavigator): Single<VideoContent> =
            when (videoResource) {
                is LinkTarget.LinkUrl -> Single.just(videoResource.linkUrl)
                is LinkTarget.Path -> deviceApiService.resolveFlotsamPath(videoResource.path).map(Link::linkUrl)
            }
                    .map { it.normalizePath() }
                    .flatMap { it.fetchWebTvArticle(this, bipSessionManager) }
                    .map { item ->
                        if (item is WebTvArticle) {
                            // A null videoTypes becomes an empty list, and every video gets the
                            // same flag and a 16:9 aspect ratio.
                            item.toVideoPlayerData(
                                videoTypes.orEmpty(),
                                true,
                                AspectRatio.SIXTEEN_BY_NINE,
                                videoContext
                            )
                        } else {
                            // Throwing inside map makes the Single fail with this exception rather
                            // than emit. Any item that is not a WebTvArticle therefore reaches the
                            // subscriber's error path with the item attached.
                            throw UnexpectedItemException(item)
                        }
                    }

    override fun getPaywall(url: String, bipSessionManager: BipNavigator): Single<AppPaywall> =
            url.fetchPaywallFor(this)
                    .onErrorResumeNext { error ->
                        when (error) {
                            is HttpException -> {
                                // Only status 401 leads to a retry, and any other HTTP status or
                                // non-HTTP error is passed on unchanged.
                                if (error.code() == 401) {
                                    // The andThen chain makes bipState complete first, then runs
                                    // the reset, then fetches again. The second fetch sits outside
                                    // this error handler, so a repeated 401 fails the Single.
                                    bipSessionManager.bipState.andThen(refreshSessionForPaywall(bipSessionManager)).andThen(url.fetchPaywallFor(this))
                                } else {
                                    Single.error(error)
                                }
                            }
                            else -> Single.error(error)
                        }
                    }


    override fun getTagPage(url: String): Single<TagPage> =
            deviceApiService.fetchTagPage(url.toPath())

    override fun getSection(url: String): Single<StandardSection> =
            deviceApiService.fetchSection(url.toPath())

    /**
     * Runs postPurchaseToken as a coroutine on the given continuation. The return value is either
     * the response itself or the suspension marker, and in the second case the continuation
     * receives the result later.
     */
    override fun fetchPurchaseOrder(
        purchase: Purchase,
        subscriptionDetails: SubscriptionDetails,
        paywallOrderInfo: PaywallOrderInfo?,
        continuation: Continuation<in PurchaseOrderResponse>,
    ): Any? = suspend { postPurchaseToken(purchase, subscriptionDetails, paywallOrderInfo) }.startCoroutineUninterceptedOrReturn(continuation)

    suspend fun postPurchaseToken(
        purchase: Purchase,
        subscriptionDetails: SubscriptionDetails,
        paywallOrderInfo: PaywallOrderInfo?,
    ): PurchaseOrderResponse {

        // skus.first() takes only the first SKU and throws NoSuchElementException when the
        // purchase has none.
        val receipt = purchase.run {
            Receipt(
                orderId,
                purchaseToken,
                packageName,
                skus.first(),
            )
        }

        // A null currencyCode is sent as an empty string, and the article id is null when no
        // paywallOrderInfo is given.
        val orderInfo = PurchaseOrder(
            receipt,
            subscriptionDetails.priceMicros,
            subscriptionDetails.currencyCode.orEmpty(),
            paywallOrderInfo?.articleId,
        )

        // await suspends until the Single emits, and rethrows the Single's error if it fails.
        return deviceApiService.postPurchaseToken(orderInfo).await()
    }

    /**
     * A null path is passed to the service unchanged.
     */
    override fun getEntitlements(path: String?): Single<EntitlementsResponse> =
        deviceApiService.getEntitlements(path)

    override fun getFeedByTags(tags: List<String>, count: Int): Single<SelriRixArticles> =
            deviceApiService.getFeedByTags(tags, count)

    override fun getRecommendations(url: String, clientId: String): Single<AdditionalExits> =
            deviceApiService.getRecommendations(url.toPath(), clientId)

    override fun getTeamList(): Single<TeamsResponse> =
            deviceApiService.getTeamList()

    override fun getLegalInfo(): Single<LegalInfo> =
            deviceApiService.legalInfo()

    override fun resolveId(id: String): Single<Link> = deviceApiService.resolveId(id)
    override fun resolveUrl(url: String): Single<Link> = deviceApiService.resolveUrl(url)

    override fun savePushUser(pushUserDocument: PushUserDocument): Single<Response<Void>> =
            deviceApiService.savePushUser(pushUserDocument)

    /**
     * Same as toPath, used on video URLs after the LinkTarget is turned into a string.
     */
    private fun String.normalizePath() = toPath()

    // On 401 the session is reset and the article is fetched once more.
    private fun String.fetchWebTvArticle(api: DefaultDeviceApi, bipNavigator: BipNavigator): Single<ArticleItem> =
            api.deviceApiService. fetchWebtvArticle(this)
                    .onErrorResumeNext { throwable ->
                        if (throwable is HttpException) {
                            if (throwable.code() == 401) {
                                // The order is the same as for the paywall. The retry calls the
                                // service directly rather than this function, so it is not wrapped
                                // in another error handler.
                                bipNavigator.bipState.andThen(refreshSession(bipNavigator)).andThen(api.deviceApiService.fetchWebtvArticle(this))
                            } else {
                                Single.error(throwable)
                            }
                        } else {
                            Single.error(throwable)
                        }
                    }

    /**
     * fromAction defers reset() until subscription, so the reset runs only after bipState has
     * completed in the andThen chain.
     */
    private fun refreshSession(bipNavigator: BipNavigator) =
            Completable.fromAction {
                bipNavigator.reset()
            }

    private fun String.fetchPaywallFor(api: DefaultDeviceApi): Single<AppPaywall> =
            api.deviceApiService.getPaywall(api.run { toPath() })

    /**
     * Same deferred reset as refreshSession, used on the paywall path.
     */
    private fun refreshSessionForPaywall(bipNavigator: BipNavigator) =
            Completable.fromAction {
                bipNavigator.reset()
            }

    /**
     * Carries the item that was not a WebTvArticle. getPaywall returns it as an AppPaywall, or
     * null when it is any other type. The Throwable has no message.
     */
    class UnexpectedItemException(
            private val item: ArticleItem) : Throwable() {
        fun getPaywall() = item as? AppPaywall
    }

    /**
     * A full URL with path /a/b and query q=1 gives "/a/b". When Uri reports no path, the string
     * is returned unchanged.
     */
    private fun String.toPath() = Uri.parse(this).path ?: this
}
