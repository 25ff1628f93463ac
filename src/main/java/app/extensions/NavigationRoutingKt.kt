/*
 * Converts navigation requests into actions, for both observable and single streams. A URL request
 * is resolved into a link on the io scheduler, delivered on the Android main thread and wrapped as
 * a link request carrying the referrer URL. A request that is already an action passes through
 * unchanged. Requests of any other kind are dropped on the observable path but fail the single
 * with an IOException.
 */
package app.extensions

import app.navigation.Action
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.lib.navigation.NavigationRequest

/**
 * Given a stream of [NavigationRequest]:s it will return a stream of
 * [Action]:s.
 * */
fun Observable<NavigationRequest>.resolveRoutes(
        urlResolver: UrlResolver
): Observable<Action> {
    return this.compose { requests -> routeObservable(urlResolver, requests) }
}

/**
 * Given a single [NavigationRequest] it will return a single
 * [Action].
 * */
fun Single<NavigationRequest>.resolveRoutesSingle(
        urlResolver: UrlResolver
): Single<Action> {
    return this.compose { singleRequest -> routeSingle(urlResolver, singleRequest) }
}

private fun routeObservable(urlResolver: UrlResolver, requests: Observable<NavigationRequest>): ObservableSource<Action> {
    // flatMap lets several URL lookups run at once, so actions can come out in a different order
    // from their requests.
    return requests.flatMap { request -> routeRequest(urlResolver, request) }
}

private fun routeRequest(urlResolver: UrlResolver, request: NavigationRequest): ObservableSource<out Action> {
    return when (request) {
        is NavigationRequest.UrlRequest -> {
            urlResolver.resolveUrl(request.url)
                    .map { link -> buildLinkRequest(request, link) }
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
        is Action -> Observable.just(request) // Propagate routable requests without resolving URL
        else -> Observable.empty()
    }
}

private fun routeSingle(urlResolver: UrlResolver, requests: Single<NavigationRequest>): SingleSource<Action> {
    return requests.flatMap { request -> routeSingleRequest(urlResolver, request) }
}

/**
 * Unlike routeRequest, a request that is neither a URL request nor an action becomes an error
 * rather than being skipped.
 */
private fun routeSingleRequest(urlResolver: UrlResolver, request: NavigationRequest): SingleSource<out Action> {
    return when (request) {
        is NavigationRequest.UrlRequest -> {
            urlResolver.resolveUrl(request.url)
                    .map { link -> buildLinkRequestSingle(request, link) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
        is Action -> Single.just(request)
        else -> Single.error(IOException("Cannot route $request"))
    }
}

/**
 * The cast holds because only the UrlRequest branch calls this; tracking type and origin URL are
 * not copied here, unlike in buildLinkRequestSingle.
 */
private fun buildLinkRequest(request: NavigationRequest, link: Link): NavigationRequest.LinkRequest {
    return NavigationRequest.LinkRequest(link, (request as NavigationRequest.UrlRequest).referrerUrl)
}

/**
 * Also carries trackingType and originUrl over from the URL request onto the resolved link
 * request.
 */
private fun buildLinkRequestSingle(request: NavigationRequest, link: Link): NavigationRequest.LinkRequest {
    val resolvedRequest = NavigationRequest.LinkRequest(link, (request as NavigationRequest.UrlRequest).referrerUrl)
    resolvedRequest.trackingType = request.trackingType
    resolvedRequest.originUrl = request.originUrl
    return resolvedRequest
}
