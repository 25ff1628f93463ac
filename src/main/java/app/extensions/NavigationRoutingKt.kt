package app.extensions

import app.navigation.RoutableDispatchRequest
import java.io.IOException
import k9.Schedulers
import s8.AndroidSchedulers
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.lib.navigation.NavigationRequest
import t8.Observable
import t8.ObservableSource
import t8.Single
import t8.SingleSource

/**
 * Given a stream of [NavigationRequest]:s it will return a stream of
 * [RoutableDispatchRequest]:s.
 * */
fun Observable<NavigationRequest>.resolveRoutes(
        urlResolver: UrlResolver
): Observable<RoutableDispatchRequest> {
    // The whole request stream is handed to routeObservable, so routing applies to every emitted
    // request.
    return this.compose { requests -> routeObservable(urlResolver, requests) }
}

/**
 * Given a single [NavigationRequest] it will return a single
 * [RoutableDispatchRequest].
 * */
fun Single<NavigationRequest>.resolveRoutesSingle(
        urlResolver: UrlResolver
): Single<RoutableDispatchRequest> {
    return this.compose { singleRequest -> routeSingle(urlResolver, singleRequest) }
}

private fun routeObservable(urlResolver: UrlResolver, requests: Observable<NavigationRequest>): ObservableSource<RoutableDispatchRequest> {
    return requests.r { request -> routeRequest(urlResolver, request) }
}

/**
 * URL requests are resolved into link requests carrying the referrer. Routable requests pass
 * through unresolved. Any other request type is not turned into a route.
 */
private fun routeRequest(urlResolver: UrlResolver, request: NavigationRequest): ObservableSource<out RoutableDispatchRequest> {
    return when (request) {
        is NavigationRequest.UrlRequest -> {
            urlResolver.resolveUrl(request.url)
                    .q { link -> buildLinkRequest(request, link) }
                    .x()
                    .N(Schedulers.b())
                    .D(AndroidSchedulers.c())
        }
        is RoutableDispatchRequest -> Observable.A(request) // Propagate routable requests without resolving URL
        else -> Observable.n()
    }
}

private fun routeSingle(urlResolver: UrlResolver, requests: Single<NavigationRequest>): SingleSource<RoutableDispatchRequest> {
    return requests.m { request -> routeSingleRequest(urlResolver, request) }
}

/**
 * Same routing as routeRequest, except that unroutable requests become an IOException naming the
 * request.
 */
private fun routeSingleRequest(urlResolver: UrlResolver, request: NavigationRequest): SingleSource<out RoutableDispatchRequest> {
    return when (request) {
        is NavigationRequest.UrlRequest -> {
            urlResolver.resolveUrl(request.url)
                    .q { link -> buildLinkRequestSingle(request, link) }
                    .w(Schedulers.b())
                    .r(AndroidSchedulers.c())
        }
        is RoutableDispatchRequest -> Single.p(request)
        else -> Single.k(IOException("Cannot route $request"))
    }
}

/**
 * The cast holds only because this is called from the UrlRequest branch. Unlike
 * buildLinkRequestSingle, trackingType and originUrl are not copied.
 */
private fun buildLinkRequest(request: NavigationRequest, link: Link): NavigationRequest.LinkRequest {
    return NavigationRequest.LinkRequest(link, (request as NavigationRequest.UrlRequest).referrerUrl)
}

/**
 * Copies trackingType and originUrl so the resolved request keeps the origin's tracking data.
 */
private fun buildLinkRequestSingle(request: NavigationRequest, link: Link): NavigationRequest.LinkRequest {
    val resolvedRequest = NavigationRequest.LinkRequest(link, (request as NavigationRequest.UrlRequest).referrerUrl)
    resolvedRequest.trackingType = request.trackingType
    resolvedRequest.originUrl = request.originUrl
    return resolvedRequest
}
