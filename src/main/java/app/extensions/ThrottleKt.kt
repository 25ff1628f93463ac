package app.extensions

import se.brinevo.lib.navigation.NavigationRequest
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

private const val REQUEST_THROTTLE_DELAY_MILLIS = 600L // 0.6 sec

/**
 * Throttles fast, repeated navigation requests so only the first one within the delay passes.
 */
fun Observable<NavigationRequest>.throttleNavigation(): Observable<NavigationRequest> {
    // The first request in each 600 ms window passes; later ones in that window are dropped, not
    // delayed.
    return this.throttleFirst(REQUEST_THROTTLE_DELAY_MILLIS, TimeUnit.MILLISECONDS)
}
