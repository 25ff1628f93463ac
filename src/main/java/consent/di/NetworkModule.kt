/*
 * Builds the network pieces from a Context: a ConnectivityHelper, an a0_2 made with the
 * parameters, a ConsentRepository on that a0_2, a RemoteFileCache and a ResourcesHelper. Each call
 * creates a new object.
 */
package consent.di

import android.content.Context
import app.remote.ConsentRepository
import app.remote.RemoteFileCache
import consent.resources.ResourcesHelper
import io.didomi.sdk.a0_2
import io.didomi.sdk.n0_2
import io.didomi.sdk.remote.ConnectivityHelper

open class NetworkModule {
    open fun createConnectivityHelper(context: Context): ConnectivityHelper {
        return ConnectivityHelper(context)
    }

    open fun createContextHelper(context: Context, parameters: n0_2): a0_2 {
        return a0_2(context, parameters)
    }

    open fun createHttpRequestHelper(contextHelper: a0_2): ConsentRepository {
        return ConsentRepository(contextHelper)
    }

    /**
     * Needs the connectivity helper and ConsentRepository already built, for example by
     * createConnectivityHelper and createHttpRequestHelper, so those must be created first.
     */
    open fun createRemoteFilesHelper(
        context: Context,
        connectivityHelper: ConnectivityHelper,
        httpRequestHelper: ConsentRepository
    ): RemoteFileCache {
        return RemoteFileCache(
            context = context,
            connectivityHelper = connectivityHelper,
            httpRequestHelper = httpRequestHelper
        )
    }

    open fun createLanguagesHelper(
        context: Context
    ): ResourcesHelper {
        return ResourcesHelper(context)
    }
}
